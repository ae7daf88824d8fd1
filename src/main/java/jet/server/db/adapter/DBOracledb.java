/*
 * Produces Oracle-specific SQL for the shared DB base class. It builds CREATE TABLE with Oracle
 * column types, table-level key and unique clauses and an optional tablespace. It also builds DROP
 * TABLE, SELECTs over comma-joined tables with optional aggregates, and quoted value literals.
 * getDdlSQL hands the column list to buildColumnDdl and wraps the result in parentheses.
 * valueToString sends character data through the overridden formatValue, which doubles quotes. The
 * current time is read from the database, and the base class is the fallback.
 */
package jet.server.db.adapter;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.core.ParameterMetaInfo;

/**
 * DBOracledb implements Oracle features.
 */

public final class DBOracledb extends DB implements DBAdapter {

	public DBOracledb() {
		super();
	}
	
	@Override
	public String getDefaultSchema(String user, Connection conn) {
		return super.getDefaultSchema(user, conn);
	}

	@Override
	public String getDdlSQL(Table table) {
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE ").append(table.getName());
		Field[] fields = table.fields().toArray();
		String ddl = buildColumnDdl(fields);
		
		// buildColumnDdl already strips its last comma; this check keeps a comma from ever
		// preceding the closing parenthesis.
		if (ddl.charAt(ddl.length() - 1) == ',') {
			ddl = ddl.substring(0, ddl.length() -1);
		}
		buf.append("(").append(ddl).append(")");
		//add tablespace name 
		String tblsp = table.getProperty("tablespace");
		// A "tablespace" property on the table places it there, e.g. value ts1 appends "
		// TABLESPACE ts1".
		if (tblsp!=null){
			buf.append(" TABLESPACE "+tblsp);
		}
		return buf.toString();
	}
	
	@Override
	public boolean dropTable(Table table) throws SQLException {
		// Identity cleanup is skipped when no idGen is set, and the DROP still runs.
		if (idGen != null)
			idGen.deleteIdentity(table, null);
		StringBuffer buf = new StringBuffer();
		buf.append("DROP TABLE ").append(table.getName());
		return super.execute(buf.substring(0));
	}
	
	@Override
	public Recordset select(Field[] fields, Table[] tables, String whereClause, ParameterMetaInfo paras, boolean distinct, int setType, int resultSetType) throws SQLException {
		StringBuffer buf = new StringBuffer();
		buf.append("SELECT ").append(distinct ? "DISTINCT " : "");
		int n = fields.length;
		for (int i = 0; i < n; i++) {
			Field f = fields[i];
			// Codes 1 to 5 wrap the column in COUNT, SUM, AVG, MAX or MIN, and a display name that
			// differs from the name adds an AS alias.
			switch (f.getCalculating()) {
				case 0: // NO_CALCULATION
					buf.append(f.getFullyQualifiedName());
					break;
				case 1:
					buf.append("COUNT(").append(f.getFullyQualifiedName()).append(")");
					break;
				case 2:
					buf.append("SUM(").append(f.getFullyQualifiedName()).append(")");
					break;
				case 3:
					buf.append("AVG(").append(f.getFullyQualifiedName()).append(")");
					break;
				case 4:
					buf.append("MAX(").append(f.getFullyQualifiedName()).append(")");
					break;
				case 5:
					buf.append("MIN(").append(f.getFullyQualifiedName()).append(")");
					break;
				default:
					break;
			}
			//  AS dispName
			if (!f.getDispName().equals(f.getName()))
				buf.append(" AS ").append(f.getDispName());
			if (i < n - 1) buf.append(",");
		}
		buf.append(" FROM ");
		n = tables.length;
		for (int i = 0; i < n; i++) {
			buf.append(tables[i].getName());
			if (i < n - 1)
				buf.append(",");
		}
		buf.append(sqlWhere(whereClause));
		return super.executeQuery(fields, buf.toString(), paras, setType, resultSetType);
	}

	@Override
	public String formatValue(String s) {
		// Null gives the keyword NULL. A blank or whitespace-only string is written as the
		// single-space literal ' '.
		if (s == null) return "NULL";
		if (s.trim().length() == 0)
			return "' '";
		StringBuffer buf = new StringBuffer();
		String ret = null;
		int start = 0, quotePos = -1;
		buf.delete(0, buf.length());
		buf.append("'");
		// Copies the text between quotes and doubles each single quote, so it's becomes 'it''s';
		// the loop ends once no quote remains after start.
		while (true) {
			quotePos = s.indexOf("'", start);
			if (quotePos == -1) {
				buf.append(s.substring(start)).append("'");
				ret = buf.substring(0);
				break;
			} else {
				buf.append(s.substring(start, quotePos == 0 ? 0 : quotePos)).append("''");
				start = quotePos + 1;
			}
		}
		return ret;
	}

	@Override
	protected String valueToString(StringBuffer buf, Table tbl, FieldValue f) {
		int start = buf.length();
		JDBCType type = f.getJDBCType();
		Object value = f.getValue();
		// An identity column without a value takes the next number from getID. A failure surfaces
		// as an IllegalStateException that carries the cause.
		if (f.isIdentity()) {
			if (value == null) {
				int id = 0;
				try {
					id = getID(tbl, tbl.fields(f.getName()));
				} catch (SQLException e) {
					throw new IllegalStateException("Cannot generate identity value", e);
				}
				buf.append(id);
			} else
				buf.append(value);
		} else {
			switch (type.dataType()) {
				case Types.INTEGER :
				case Types.BIGINT :
				case Types.SMALLINT :
				case Types.TINYINT :
					buf.append(value == null ? "NULL" : value); 
					break;
				case Types.BIT: 				
				case Types.BOOLEAN :
					buf.append(value == null ? "NULL" : formatValue(((Boolean)value).booleanValue()));
					break;
				case Types.FLOAT :
				case Types.REAL :
				case Types.DOUBLE :
				case Types.NUMERIC :
				case Types.DECIMAL :
					buf.append(value==null?"NULL":value); 
					break;
				case Types.VARCHAR :
				case Types.CHAR :
				case Types.LONGVARCHAR :
					buf.append(formatValue((String) value));
					break;
				// Date and time values are null-checked here, while null character data is left to
				// formatValue.
				case Types.DATE :
					buf.append(value == null ? "NULL" : formatValue((java.sql.Date) value));
					break;
				case Types.TIME :
					buf.append(value == null ? "NULL" : formatValue((java.sql.Time) value));
					break;
				case Types.TIMESTAMP :
					buf.append(value == null ? "NULL" : formatValue((java.sql.Timestamp) value));
					break;
				default :
					// String.valueOf turns null into the text null before quoting.
					buf.append("'").append(String.valueOf(value).replace("'", "''")).append("'");
			}
		}
		return buf.substring(start);
	}

	/**
	 * Writes each column as name, Oracle type and optional NOT NULL, each followed by a comma. Key
	 * and unique columns are gathered and emitted afterwards as single table-level clauses.
	 */
	private String buildColumnDdl(Field[] fields) {
		StringBuffer ddlSB = new StringBuffer();
		Vector<String> keyVector = new Vector<String>();
		Vector<String> uqVector = new Vector<String>();
		String ddlStr = "";
		String keyStr = "";
		String uqStr = "";

		for (int i = 0; i < fields.length; i++) {
			Field f = fields[i];
			ddlSB.append(f.getName());
			JDBCType type = f.getJDBCType();
			switch (type.dataType()) {
				case Types.BIGINT:
					ddlSB.append("  NUMBER(19)");
					break;
				case Types.INTEGER:
					ddlSB.append("  NUMBER(10)");
					break;
				case Types.SMALLINT:
					ddlSB.append("  NUMBER(5)");
					break;
				case Types.TINYINT:
					ddlSB.append(" NUMBER(3)");
					break;
				case Types.VARCHAR:
				case Types.LONGVARCHAR:
				case Types.CHAR:
					// Character lengths are clamped to 1..4000, e.g. size 0 gives VARCHAR(1) and
					// size 5000 gives VARCHAR(4000).
					int priceision = f.getSize();
					if (priceision < 1) {
						priceision = 1;
					}
					if (priceision > 4000) {
						priceision = 4000;
					}
					ddlSB.append(" VARCHAR(").append(priceision).append(")");
					break;
				// All three date and time types map to Oracle DATE.
				case Types.DATE:
				case Types.TIME:
				case Types.TIMESTAMP:
					ddlSB.append(" DATE");
					break;
				case Types.DECIMAL:
				case Types.NUMERIC:
					ddlSB.append(" NUMBER");
					break;
				case Types.BIT:
				case Types.BOOLEAN:
					ddlSB.append(" NUMBER(1)");
					break;
				case Types.FLOAT:
				case Types.DOUBLE:
				case Types.REAL:
					ddlSB.append(" FLOAT");
					break;
				case Types.CLOB:
					ddlSB.append(" CLOB");
					break;
				case Types.BLOB:
				case Types.BINARY:
				case Types.LONGVARBINARY:
				case Types.VARBINARY:
					ddlSB.append(" BLOB");
					break;
				// these types get no column type
				case Types.ARRAY:
				case Types.DATALINK:
				case Types.DISTINCT:
				case Types.JAVA_OBJECT:
				case Types.NULL:
				case Types.OTHER:
				case Types.REF:
				case Types.STRUCT:
					break;
				default:
					// Any other type falls back to the JDBC type's own name.
					ddlSB.append(" ").append(type.typeName());
					break;
			}
			if (f.isNotNull()) {
				ddlSB.append(" NOT NULL");
			}
			if (f.isPrimaryKey()) {
				keyVector.add(f.getName());
			}
			ddlSB.append(",");
			if (f.isUnique()) {
				uqVector.add(f.getName());
			}
		}
		// When the unique columns equal the key columns in the same order, no UNIQUE clause is
		// written, because the PRIMARY KEY covers them.
		if (uqVector.size() != 0 && uqVector.equals(keyVector)) {
			uqVector = new Vector<String>();
		}
		if (keyVector.size() != 0) {
			for (int i = 0; i < keyVector.size(); i++) {
				keyStr += keyVector.elementAt(i) + ",";
			}
		}
		if (uqVector.size() != 0) {
			for (int i = 0; i < uqVector.size(); i++) {
				uqStr += uqVector.elementAt(i) + ",";
			}
		}
		keyStr = keyStr.trim();
		uqStr = uqStr.trim();
		if (keyStr.endsWith(",")) {
			keyStr = keyStr.substring(0, keyStr.length() - 1);
		}
		if (uqStr.endsWith(",")) {
			uqStr = uqStr.substring(0, uqStr.length() - 1);
		}
		// Several key fields form one composite key, e.g. id and code give PRIMARY KEY(id,code).
		if (keyStr.trim().length() != 0)
			ddlSB.append(" PRIMARY KEY(").append(keyStr).append("),");
		if (uqStr.length() != 0)
			ddlSB.append(" UNIQUE(").append(uqStr).append("),");
		// Foreign key text from the base class follows the key clauses; the final trailing comma
		// is removed below.
		ddlSB.append(getForeignKeyString(fields));
		ddlStr = ddlSB.toString();
		if (ddlStr.endsWith(",")) {
			ddlStr = ddlStr.substring(0, ddlStr.length() - 1);
		}
		return ddlStr;
	}

	@Override
	public Timestamp getCurrentTimestamp() throws SQLException {
		// Oracle's SysDate is read through the dual table; a null result falls back to the
		// inherited timestamp.
		String sql = "select SysDate from dual";
		Timestamp ts = super.queryDBTimestamp(sql);
		return ts == null ? super.getCurrentTimestamp() : ts;
	}

}
