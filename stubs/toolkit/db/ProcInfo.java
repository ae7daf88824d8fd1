// Small replacement of an outside SQL and connection toolkit that can't be had: a stored procedure with its parameters and result columns.
package toolkit.db;

import java.util.Vector;

public class ProcInfo {
    private final String catalog, schema, name;
    private final Vector parameters = new Vector();
    private final Vector columns = new Vector();

    public ProcInfo(String catalog, String schema, String name) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    /** The ProcParaInfo of each parameter. */
    public Vector getParameters() {
        return parameters;
    }

    /** The ProcColumnInfo of each result column. */
    public Vector getColumns() {
        return columns;
    }
}
