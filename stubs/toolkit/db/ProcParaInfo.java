// Small replacement of an outside SQL and connection toolkit that can't be had: a parameter of a stored procedure, as the database describes it.
package toolkit.db;

public class ProcParaInfo {
    public int iIndex;
    public String strName;
    /** The JDBC column type: in, out, in-out, return. */
    public int iType;
    public int iSQLType;
    public String strSQLTypeName;
    public int iPrecision;
    public int iLength;
    public int iScale;
    public int iRadix;
    public int iNullable;
    public String value;
    public boolean bNull;
    public boolean bSpecialField;
    public String strResourceName;

    public String getName() {
        return strName;
    }

    /** The catalog name given to the parameter, or null when it has none yet. */
    public String getResourceName() {
        return strResourceName;
    }

    public boolean getbNull() {
        return bNull;
    }

    public boolean getIsSpecialField() {
        return bSpecialField;
    }
}
