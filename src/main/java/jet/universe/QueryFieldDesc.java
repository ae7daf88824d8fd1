package jet.universe;

/**
 * Description of a field a query offers: its column and the table it comes from.
 */
public class QueryFieldDesc {

	/** 1 a table column, 2 a computed column, 3 a formula. */
	public int iFieldType;
	public String strFieldName;
	public int iSqlType;
	public int iPrecision;
	public int iScale;
	public int iNullable;
	public boolean bTableAlias;
	public String strTableAlias;
	public String strTableQualifier;
	public String strTableOwner;
	public String strTableName;

	public String toString() {
		// Debug form, for example ORDERS.ID[1,4]. A null table name prints as null.
		return strTableName + "." + strFieldName + "[" + iFieldType + "," + iSqlType + "]";
	}
}
