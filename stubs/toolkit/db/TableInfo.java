// Small replacement of an outside SQL and connection toolkit that can't be had: a database table or view and its columns.
package toolkit.db;

import java.util.Vector;

public class TableInfo {
    private final String qualifierName, ownerName, tableName;
    private final int tableType;
    private Vector columns = new Vector();
    private Vector<Integer> columnsExtender;

    public TableInfo(String qualifierName, String ownerName, String tableName, int tableType) {
        this.qualifierName = qualifierName;
        this.ownerName = ownerName;
        this.tableName = tableName;
        this.tableType = tableType;
    }

    public String getQualifierName() {
        return qualifierName;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getTableName() {
        return tableName;
    }

    public int getTableType() {
        return tableType;
    }

    public Vector getColumns() {
        return columns;
    }

    public void setColumns(Vector columns) {
        this.columns = columns;
    }

    /** Extra per-column flags, in column order. */
    public Vector<Integer> getColumnsExtender() {
        return columnsExtender;
    }

    public void setColumnsExtender(Vector<Integer> v) {
        columnsExtender = v;
    }
}
