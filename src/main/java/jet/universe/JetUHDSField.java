/*
 * Describes one element or attribute of a hierarchical data source as a catalog field. It stores
 * the full path, SQL type, precision, scale and nullability, and takes its field name from the
 * last step of the path. It reaches its table and source through its parent JetUHDSTable and has
 * no connection or database table of its own.
 */
package jet.universe;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * A column of a hierarchical data source: an element or attribute (by its full path) under a
 * table of the source.
 */
public class JetUHDSField extends JetUResourceField implements JetUDBField, JetUQueriableField {

	/**
	 * These are created in init() rather than where declared; the constructor writes to them, so
	 * init() must have run before its body.
	 */
	public JetString fullName;
	public JetBoolean attribute;
	public JetNumber sqlType;
	public JetNumber precision;
	public JetNumber scale;
	public JetNumber nullable;

	public JetUHDSField() {
	}

	public JetUHDSField(String strName, String strDesc, String strFullName, boolean bAttribute, int iSQLType) {
		super(strName, strDesc);
		fullName.set(strFullName);
		attribute.set(bAttribute);
		sqlType.set(iSQLType);
		// Nullable starts at 1 for a new field, while precision and scale keep their defaults.
		nullable.set(1);
		setHAlignmentDefault(iSQLType);
		setVAlignmentDefault(iSQLType);
		setFormatDefault(iSQLType);
	}

	void init() {
		super.init();
		fullName = new JetString(this, "FullName");
		attribute = new JetBoolean(this, "Attribute", false);
		sqlType = new JetNumber(this, "SQLType", java.sql.Types.VARCHAR);
		precision = new JetNumber(this, "Precision");
		scale = new JetNumber(this, "Scale");
		nullable = new JetNumber(this, "Nullable");
	}

	public String getFullName() {
		String s = fullName.get();
		return s == null ? "" : s;
	}

	public boolean isAttribute() {
		return attribute.get();
	}

	/**
	 * The hierarchical data source the field belongs to.
	 */
	public JetUHDSTable getHDS() {
		Object p = getParent();
		// Null when the parent is not a JetUHDSTable; otherwise the root that table reports.
		return p instanceof JetUHDSTable ? ((JetUHDSTable) p).getHDSRoot() : null;
	}

	public String getFldName() {
		String f = getFullName();
		// Takes the part after the last path delimiter; with no delimiter, lastIndexOf gives -1,
		// so the whole full name is kept.
		return f.substring(f.lastIndexOf(jet.xml.model.ElementNode.pathDelimer) + 1);
	}

	public int getSqlType() {
		return sqlType.get();
	}

	public DbColDesc getColDesc() {
		// Unlike getFldName, the description is keyed by the resource name. Because getConnection
		// is null and the field is a JetField, the owner connection is null, so the
		// case-sensitivity and encoding steps change nothing here.
		DbColDesc d = new DbColDesc(getResourceName(), getSqlType(), precision.get(), scale.get(), nullable.get());
		addCaseSensitiveInfo(d);
		addEncodingPattern(d);
		return d;
	}

	public JetUQueriable getQueriable() {
		JetUHDSTable t = getHDS();
		// Only a root table that is also a JetUQueriable counts; otherwise the result is null.
		return t instanceof JetUQueriable ? (JetUQueriable) t : null;
	}

	public String getQueriableName() {
		JetUQueriable q = getQueriable();
		return q == null ? null : q.getResourceName();
	}

	public JetUConnection getConnection() {
		return null;
	}

	public JetUTableView getTable() {
		return null;
	}

	public String getTableName() {
		Object p = getParent();
		return p instanceof JetUHDSTable ? ((JetUHDSTable) p).getResourceName() : null;
	}

	public JetUHDSField cloneEntity() {
		// The constructor sets name, description, path, attribute flag, type and the alignment and
		// format defaults, and copyProperties then brings over the remaining properties.
		JetUHDSField f = new JetUHDSField(getResourceName(), getDesc(), getFullName(), isAttribute(), getSqlType());
		JetUResourceField.copyProperties(f, this);
		return f;
	}

	public String getDefinition() {
		return "real name: " + getFullName();
	}

	public String getInstancePrefix() {
		return "HDSField";
	}
}
