package jet.universe;

import java.util.HashMap;
import java.util.Vector;

import jet.util.HashVector;

import toolkit.db.PsqlSelColumn;

public class JetURefQueryField extends JetUQueryField implements JetUDBField {

    /**
     * Constructor
     */
    public JetURefQueryField() {

    }

    /**
     * Constructor
     *
     * @param strName Name
     * @param strDesc Description
     * @param col     Selected column the field is built from
     */
    public JetURefQueryField(String strName,
                             String strDesc,
                             PsqlSelColumn col) {
        super(strName, strDesc, col);

        // Edit flag 3 is applied to the currency property of referenced fields only.
        currency.setEditFlag(3);
    }

    @Override
    public String getDefaultMapingName() {
        // The default mapping name is whatever the column holds, which setResourceName keeps equal
        // to the current field name.
        return col.getMappingName();
    }

    private static final HashMap nameIdx;

    static {
        // Capacity 10 matches the ten property positions below, which differ from those of the
        // base query field.
        nameIdx = new HashMap(10);
        nameIdx.put("DisplayWidth", new Integer(0));
        nameIdx.put("Name", new Integer(1));
        nameIdx.put("ColumnName", new Integer(2));
        nameIdx.put("Array", new Integer(3));
        nameIdx.put("Precision", new Integer(4));
        nameIdx.put("Description", new Integer(5));
        nameIdx.put("SQLType", new Integer(6));
        nameIdx.put("GUIField", new Integer(7));
        nameIdx.put("Scale", new Integer(8));
        nameIdx.put("Nullable", new Integer(9));
    }

    @Override
    public HashMap getIndecialMap() {
        return nameIdx;
    }

    private static final HashVector grpDesc;

    static {
        String grpName = null;
        Vector grpItems = null;

        grpDesc = new HashVector(7);

        grpName = "General";
        grpItems = new Vector(16);
        grpItems.add("SQLType");
        grpItems.add("Precision");
        grpItems.add("Scale");
        grpItems.add("Nullable");
        grpItems.add("Name");
        grpItems.add("DisplayWidth");
        grpItems.add("Description");
        grpItems.add("ColumnName");
        grpItems.add("Currency");
        grpItems.add("Array");
        grpDesc.put(grpName, grpItems);
    }

    @Override
    public HashVector getPropGrpsDesc() {
        return grpDesc;
    }

    public JetUQueriable getRefQuery() {
        // The referenced query is found by the mapping name of the column's source table, so
        // renaming that query breaks the lookup.
        String refQueryName = col.getPsqlTable().mappingName;
        return getDatabase().getQueriableByResourceName(refQueryName);
    }

    public String getRefQueryName() {
        return col.getPsqlTable().mappingName;
    }

    /**
     * Get the connection of the field with the same name in the referenced query.
     *
     * @return connection of the referenced field
     */
    @Override
    public JetUConnection getConnection() {
        // This assumes the referenced query exists and has a field of the same name that is a
        // JetField; a missing query or field throws NullPointerException, and any other field type
        // throws ClassCastException.
        JetField field = (JetField) getRefQuery().getFieldByResourceName(name.get());
        return field.getConnection();

    }

    /**
     * Returns the table name
     *
     * @return table name
     */
    @Override
    public String getTableName() {
        return null;
    }

    /**
     * Get the parent table of this field
     *
     * @return parent JetUTableView of this field
     */
    @Override
    public JetUTableView getTable() {
        return null;
    }


    /**
     * Returns the selected field's original physical database field's mapping file
     *
     * @return String
     */
    @Override
    public String getDataMappingFileAuto() {
        String mappingName = getResourceName();
        // The database-level resource with this field's name supplies the mapping file; if no such
        // resource exists this throws NullPointerException.
        JetUResourceEntity jetUField = getDatabase().getResourceByName(mappingName);
        return jetUField.getDataMappingFile();
    }

}
