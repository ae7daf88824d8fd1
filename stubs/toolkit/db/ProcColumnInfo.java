// Small replacement of an outside SQL and connection toolkit that can't be had: a result column of a stored procedure.
package toolkit.db;

public class ProcColumnInfo extends ColumnInfo {
    public ProcColumnInfo(String strName, int iSQLType, int iPrecision, int iScale, int iNullable) {
        super(strName, iSQLType, iPrecision, iScale, iNullable);
    }

    public String getName() {
        return strName;
    }
}
