/*
 * Extends JetRptSubLink with an IsColumn integer kept in iNIsColumn and, after setEditable runs,
 * mirrored by a JetNumber editor property. Values enter through setIsColumn or setInt, reach the
 * editor via initIsColumn, come back via toPrimitive, and are written out by writePrim. The id 118
 * links the name IsColumn to its case in each lookup.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;

import jet.controls.JetNumber;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.PropertyNames;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

public class JetRptParamLink extends JetRptSubLink {
    public JetNumber isColumn;
    public int iNIsColumn = 0; // 0: notColumn/1:Column

    private boolean propsInitialized = false;

    private Hashtable primPropMap = new Hashtable();

    /**
     * Maps property names to the ids that toPrimitive and setInt switch on; IsColumn is the only
     * entry.
     */
    private static Hashtable propIds = new Hashtable();
    static {
        propIds.put("IsColumn", 118);
    }

    /**
     * Adds the IsColumn entry to the inherited primitive-property count; both constructors do
     * this.
     */
    public JetRptParamLink() {
        primProSize++;
    }

    public JetRptParamLink(String mainColumn, String operator, String subColumn) {
        super(mainColumn, operator, subColumn);
        primProSize++;
    }

    /**
     * On the first call, takes the superclass table, adds IsColumn mapped to 118, keeps it, and
     * returns that same table on every later call.
     */
    @Override
    public Hashtable getPrimProp() {
        if (!propsInitialized) {
            propsInitialized = true;
            primPropMap = super.getPrimProp();

            primPropMap.put("IsColumn", 118);
        }
        return primPropMap;
    }

    @Override
    public void setEditable() {
        super.setEditable();
        initIsColumn();
    }

    /**
     * Does nothing while isColumn is null, that is before setEditable, and does not delegate to
     * the superclass then either. Names other than IsColumn go to super.toPrimitive; IsColumn
     * copies the editor's value back into iNIsColumn.
     */
    @Override
    public void toPrimitive(String name) {
        if (isColumn != null) {
            int propID = 0;
            Integer temp = (Integer) propIds.get(name);
            if (temp == null) {
                super.toPrimitive(name);
                return;
            }
            propID = temp.intValue();
            switch (propID) {

            case 118: {
                iNIsColumn = isColumn.get();
                break;
            }
            }
        }
    }

    public void setIsColumn(int isColumn) {
        iNIsColumn = isColumn;
    }

    public int getIsColumn() {
        return iNIsColumn;
    }

    /**
     * The result argument is ignored; the stored value is returned.
     */
    public int getIsColumn(JRObjectResult dso) {
        return iNIsColumn;
    }

    /**
     * Unknown names are ignored; IsColumn overwrites iNIsColumn directly and leaves any existing
     * isColumn editor unchanged.
     */
    public void setInt(String name, int value) {
        int propID = 0;
        Integer temp = (Integer) propIds.get(name);
        if (temp == null) {
            return;
        }
        propID = temp.intValue();
        switch (propID) {

        case 118: {
            iNIsColumn = value;
            break;
        }
        }
    }

    /**
     * Reuses the number already assigned to IsColumn in propNames, or takes propNameCount and
     * advances it, then writes iNIsColumn under that number. With no entry and propNameCount 7,
     * IsColumn gets 7 and 8 is returned.
     */
    @Override
    public short writePrim(short propNameCount,
            HashVector<String, Short> propNames, DataOutput out,
            ImageProvider imgProvider) throws IOException {
        Short propNum = propNames.get("IsColumn");
        if (propNum == null) {
            propNum = Short.valueOf(propNameCount++);
            propNames.put("IsColumn", propNum);
        }
        WriterTool.writePrimUnit(propNum.shortValue(), false, iNIsColumn, null,
                out, 5);
        return propNameCount;
    }

    @Override
    public String getInstancePrefix() {
        return "ParamSubLink";
    }

    private static HashMap<String, Integer> indecialMap = null;

    /**
     * Same once-per-class scheme as the form's index map: IsColumn takes index supers.size().
     */
    @Override
    public HashMap<String, Integer> getIndecialMap() {
        if (indecialMap == null) {
            synchronized (this.getClass()) {
                if (indecialMap == null) {
                    HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
                    HashMap<String, Integer> supers = super.getIndecialMap();
                    tempIdx.putAll(supers);
                    int index = supers.size();
                    tempIdx.put(PropertyNames
                            .getDefinitionName(PropertyNames.IsColumn), index++);
                    indecialMap = tempIdx;
                }
            }
        }
        return indecialMap;
    }

    /**
     * Starts at the stored iNIsColumn value.
     */
    private void initIsColumn() {
        // Each call builds a fresh JetNumber, so after setEditable the editor reflects iNIsColumn
        // at that moment.
        isColumn = new JetNumber(this, PropertyNames
                .getDefinitionName(PropertyNames.IsColumn), iNIsColumn);
    }
}
