// Small replacement of an outside SQL and connection toolkit that can't be had: a selected column of a query given as SQL text.
package toolkit.db;

public class StmtSelCol extends PsqlColumn {
    public String tableName;
    public boolean array;

    public StmtSelCol(String name, String tableName, int type, int precision, int scale, int nullable) {
        super(name, name, type, precision, scale, nullable);
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }
}
