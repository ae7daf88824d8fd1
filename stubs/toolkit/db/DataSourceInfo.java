// Small replacement of an outside SQL and connection toolkit that can't be had: what a user data source class says about itself.
package toolkit.db;

import java.util.Hashtable;
import java.util.Vector;

public class DataSourceInfo {
    private final String dsName, description, className, parameter;
    private final Vector columns;
    private final Hashtable paramNameFormatPair;
    private final boolean specifyMetaData, useDefaultConnection;

    public DataSourceInfo(String dsName, String description, String className, String parameter, Vector columns,
            Hashtable paramNameFormatPair, boolean specifyMetaData, boolean useDefaultConnection) {
        this.dsName = dsName;
        this.description = description;
        this.className = className;
        this.parameter = parameter;
        this.columns = columns == null ? new Vector() : columns;
        this.paramNameFormatPair = paramNameFormatPair;
        this.specifyMetaData = specifyMetaData;
        this.useDefaultConnection = useDefaultConnection;
    }

    public String getDSName() {
        return dsName;
    }

    public String getDescription() {
        return description;
    }

    public String getClassName() {
        return className;
    }

    public String getParameter() {
        return parameter;
    }

    /** The ColumnInfo of each column. */
    public Vector getColumns() {
        return columns;
    }

    /** Parameter name to format pattern. */
    public Hashtable getParamNameFormatPair() {
        return paramNameFormatPair;
    }

    public boolean isSpecifyMetaData() {
        return specifyMetaData;
    }

    public boolean isUseDefaultConnection() {
        return useDefaultConnection;
    }
}
