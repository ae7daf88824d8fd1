/*
 * Describes one result column of a stored procedure as a catalog field. It stores the column name,
 * SQL type, precision, scale and nullability. It reaches its procedure, and through that the
 * connection, via its parent JetUProcedure, and it belongs to no table.
 */
package jet.universe;

import jet.connect.DbColDesc;
import jet.controls.JetNumber;
import jet.controls.JetString;

import toolkit.db.ProcColumnInfo;

/**
 * A column of the result of a stored procedure.
 */
public class JetUProcField extends JetUResourceField implements JetUDBField, JetUQueriableField {

	/**
	 * These are created in init(); the constructor writes to them, so init() must have run first.
	 */
	public JetString colName;
	public JetNumber sqlType;
	public JetNumber precision;
	public JetNumber scale;
	public JetNumber nullable;

	public JetUProcField() {
	}

	/**
	 * col must not be null, and its SQL type also picks the alignment and format defaults.
	 */
	public JetUProcField(String strName, String strDesc, ProcColumnInfo col) {
		super(strName, strDesc);
		colName.set(col.strName);
		sqlType.set(col.iSQLType);
		precision.set(col.iPrecision);
		scale.set(col.iScale);
		nullable.set(col.iNullable);
		setHAlignmentDefault(col.iSQLType);
		setVAlignmentDefault(col.iSQLType);
		setFormatDefault(col.iSQLType);
	}

	void init() {
		super.init();
		colName = new JetString(this, "ColumnName");
		sqlType = new JetNumber(this, "SQLType");
		precision = new JetNumber(this, "Precision");
		scale = new JetNumber(this, "Scale");
		nullable = new JetNumber(this, "Nullable");
	}

	public JetUProcedure getProcedure() {
		Object p = getParent();
		return p instanceof JetUProcedure ? (JetUProcedure) p : null;
	}

	public String getFldName() {
		return colName.get();
	}

	public int getSqlType() {
		return sqlType.get();
	}

	public DbColDesc getColDesc() {
		// The description uses the column name, not the resource name. Because the field is a
		// JetField, case sensitivity and encoding follow the procedure's connection, and both
		// steps change nothing when there is none.
		DbColDesc d = new DbColDesc(getFldName(), getSqlType(), precision.get(), scale.get(), nullable.get());
		addCaseSensitiveInfo(d);
		addEncodingPattern(d);
		return d;
	}

	public JetUQueriable getQueriable() {
		return getProcedure();
	}

	public String getQueriableName() {
		JetUProcedure p = getProcedure();
		return p == null ? null : p.getResourceName();
	}

	public JetUConnection getConnection() {
		JetUProcedure p = getProcedure();
		return p == null ? null : p.getConnection();
	}

	public JetUTableView getTable() {
		return null;
	}

	public String getTableName() {
		return null;
	}

	public String getDefinition() {
		// Procedure GET_ORDERS and column ID give "real name: GET_ORDERS.ID"; with no parent
		// procedure the first part reads "null".
		return "real name: " + getQueriableName() + "." + getFldName();
	}

	public String getInstancePrefix() {
		return "ProcField";
	}
}
