/*
 * Models one column of a user data source as a catalog field: column name, path, SQL type, sizes,
 * and the mapping and auto-group indexes sit as properties beside the inherited display style. A
 * JetUUserDataSource parent supplies the queriable, its name and the connection; without one they
 * are null. The metadata constructor copies a ColumnInfo, then sets alignment and format defaults
 * from its SQL type.
 */
package jet.universe;

import jet.connect.DbColDesc;
import jet.controls.JetNumber;
import jet.controls.JetString;

import toolkit.db.ColumnInfo;

/**
 * A column of a user data source; the path names its place in the source's column tree, the
 * mapping index the column of the source it reads, the auto-group index its grouping level (-1
 * when it cannot group).
 */
public class JetUUDSField extends JetUResourceField implements JetUDBField, JetUQueriableField {

	/**
	 * No initializers here, because init() assigns these while the superclass constructor runs; an
	 * initializer would run afterwards and replace what init() made.
	 */
	public JetString colName;
	public JetString pathString;
	public JetNumber sqlType;
	public JetNumber precision;
	public JetNumber scale;
	public JetNumber nullable;
	public JetNumber colMappingIndex;
	public JetNumber autoGroupIndex;

	public JetUUDSField() {
	}

	public JetUUDSField(String strName, String strDesc, String strPath, ColumnInfo col) {
		// This runs this class's init(), so every property set below already exists.
		super(strName, strDesc);
		colName.set(col.strName);
		pathString.set(strPath);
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
		pathString = new JetString(this, "PathString");
		sqlType = new JetNumber(this, "SQLType");
		precision = new JetNumber(this, "Precision");
		scale = new JetNumber(this, "Scale");
		nullable = new JetNumber(this, "Nullable");
		colMappingIndex = new JetNumber(this, "ColMappingIndex", -1);
		autoGroupIndex = new JetNumber(this, "AutoGroupIndex", -1);
	}

	public JetUUserDataSource getUDS() {
		Object p = getParent();
		return p instanceof JetUUserDataSource ? (JetUUserDataSource) p : null;
	}

	public String getPathString() {
		// A null path reads as "", so getDefinition never prints "null" for it.
		String s = pathString.get();
		return s == null ? "" : s;
	}

	public int getColMappingIndex() {
		return colMappingIndex.get();
	}

	public void setColMappingIndex(int i) {
		colMappingIndex.set(i);
	}

	public int getAutoGroupIndex() {
		return autoGroupIndex.get();
	}

	public void setAutoGroupIndex(int i) {
		autoGroupIndex.set(i);
	}

	public String getFldName() {
		return colName.get();
	}

	public int getSqlType() {
		return sqlType.get();
	}

	public DbColDesc getColDesc() {
		// Built anew from the stored properties on each call before the two helpers add to it.
		DbColDesc d = new DbColDesc(getFldName(), getSqlType(), precision.get(), scale.get(), nullable.get());
		addCaseSensitiveInfo(d);
		addEncodingPattern(d);
		return d;
	}

	public JetUQueriable getQueriable() {
		return getUDS();
	}

	public String getQueriableName() {
		JetUUserDataSource u = getUDS();
		return u == null ? null : u.getResourceName();
	}

	public JetUConnection getConnection() {
		JetUUserDataSource u = getUDS();
		return u == null ? null : u.getConnection();
	}

	/**
	 * A user data source field belongs to no table view.
	 */
	public JetUTableView getTable() {
		return null;
	}

	public String getTableName() {
		return null;
	}

	public JetUUDSField cloneEntity() {
		// The default constructor's init() makes every property, so each one has a target to copy
		// into.
		JetUUDSField f = new JetUUDSField();
		JetUResourceField.copyProperties(f, this);
		return f;
	}

	public String getDefinition() {
		// E.g. source "Sales", path "Orders/", column "AMT" gives "real name: Sales.Orders/AMT";
		// path and column join with no separator.
		return "real name: " + getQueriableName() + "." + getPathString() + getFldName();
	}

	public String getInstancePrefix() {
		return "UDSField";
	}
}
