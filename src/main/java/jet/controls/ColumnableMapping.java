package jet.controls;

import java.util.Hashtable;

/**
 * Maps the name of a column property to the name of the business-logic column property that
 * stands for it on the same object.
 */
public class ColumnableMapping {
    private static final Hashtable<String, String> MAP = new Hashtable<String, String>();

    static {
        MAP.put("GroupBy", "BLColumnName");
        MAP.put("RelativeField", "BLColumnName");
        MAP.put("ColumnName", "BLColumnName");
        MAP.put("Orderby", "BLOrderBy");
        MAP.put("DBFieldName", "BLDBFieldName");
    }

    public static String getBLColumnNameByColumnName(JetObject o, String name) {
        // E.g. "GroupBy" is first tried as "BLGroupBy".
        String bl = "BL" + name;
        // The prefixed name wins when the object has it as a business-logic column property; the
        // table is used only otherwise.
        if (o != null && o.nameToProperty(bl) instanceof JetBLColumnable) {
            return bl;
        }
        String m = MAP.get(name);
        // A name missing from the table gives the prefixed name even when the object has no such
        // property.
        return m != null ? m : bl;
    }
}
