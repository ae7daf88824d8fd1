// Small replacement of an outside SQL and connection toolkit that can't be had: a column of a user data source.
package toolkit.db;

public class ColumnInfo {
    public String strName;
    public int iSQLType;
    public int iPrecision;
    public int iScale;
    public int iNullable;

    public ColumnInfo(String strName, int iSQLType, int iPrecision, int iScale, int iNullable) {
        this.strName = strName;
        this.iSQLType = iSQLType;
        this.iPrecision = iPrecision;
        this.iScale = iScale;
        this.iNullable = iNullable;
    }

    public String toString() {
        return strName;
    }
}
