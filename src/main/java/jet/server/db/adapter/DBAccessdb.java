/*
 * Builds SQL text for this dialect (CREATE TABLE, DROP TABLE, DELETE, SELECT) and SQL literals,
 * then passes the statements to the execute methods inherited from DB. getDdlSQL uses
 * buildColumnDefs for the column list and strips the trailing comma that helper can leave behind.
 * valueToString writes one field value into a caller's buffer, taking a generated id from getID
 * for identity fields that have no value. Date and time values go through the formatValue
 * overloads, which wrap locale text in CDate(...).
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
import jet.server.log.ServiceLogger;

/**
 * Implements the DBAdapter methods for a Microsoft Access database.
 */
public final class DBAccessdb extends DB implements DBAdapter {

	@Override
	public String getDdlSQL(Table table) {
		StringBuffer sqlBuf = new StringBuffer();
		sqlBuf.append("CREATE TABLE ").append(table.getName());
		Field[] flds = table.fields().toArray();
		String ddl = buildColumnDefs(flds);
		// The column list ends in a comma unless a UNIQUE clause closes it, so that comma is
		// removed here before the list is wrapped in parentheses.
		if (ddl.charAt(ddl.length() - 1) == ',') {
			ddl = ddl.substring(0, ddl.length() - 1);
		}
		sqlBuf.append(" (");
		sqlBuf.append(ddl);
		sqlBuf.append(")");
		return sqlBuf.toString();
	}

	@Override
	public boolean dropTable(Table table) throws SQLException {
		// be sure to delete associated generated identities first
		if (idGen != null)
			idGen.deleteIdentity(table, null);
		StringBuffer sqlBuf = new StringBuffer();
		sqlBuf.append("DROP TABLE ").append(table.getName());
		// substring(0) passes the whole built statement.
		return super.execute(sqlBuf.substring(0));
	}

	@Override
	public int delete(Table table, String whereClause, ParameterMetaInfo paras)
			throws SQLException {
		StringBuffer sqlBuf = new StringBuffer();
		sqlBuf.append("DELETE FROM ").append(table.getName()).append(
				sqlWhere(whereClause));
		// The update count is taken before the pause, so a failed update throws before any sleep.
		int ret = super.executeUpdate(sqlBuf.toString(), paras);
		// Pauses half a second before returning the count; an interrupt is only logged and the
		// count is still returned.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			ServiceLogger.logError(e, 3);
		}
		return ret;
	}

	@Override
	public Recordset select(Field[] fields, Table[] tables,
			String whereClause, ParameterMetaInfo paras, boolean distinct,
			int setType, int resultSetType) throws SQLException {
		StringBuffer sqlBuf = new StringBuffer();
		sqlBuf.append("SELECT ").append(distinct ? "DISTINCT " : "");
		int n = fields.length;
		for (int i = 0; i < n; i++) {
			Field f = fields[i];
			// Calculating codes 1 to 5 wrap the column in COUNT, SUM, AVG, MAX or MIN; 0 writes it
			// bare, and any other code writes no expression for that field.
			switch (f.getCalculating()) {
			case 0:
				sqlBuf.append(f.getFullyQualifiedName());
				break;
			case 1:
				sqlBuf.append("COUNT(").append(f.getFullyQualifiedName()).append(")");
				break;
			case 2:
				sqlBuf.append("SUM(").append(f.getFullyQualifiedName()).append(")");
				break;
			case 3:
				sqlBuf.append("AVG(").append(f.getFullyQualifiedName()).append(")");
				break;
			case 4:
				sqlBuf.append("MAX(").append(f.getFullyQualifiedName()).append(")");
				break;
			case 5:
				sqlBuf.append("MIN(").append(f.getFullyQualifiedName()).append(")");
				break;
			}
			// An alias is added only when the display name differs, e.g. name "amt" shown as
			// "Total" with code 2 gives "SUM(<qualified amt>) AS Total".
			if (!f.getDispName().equals(f.getName()))
				sqlBuf.append(" AS ").append(f.getDispName());
			if (i < n - 1)
				sqlBuf.append(",");
		}
		sqlBuf.append(" FROM ");
		// Tables are joined only by commas, so any join condition has to come through the where
		// clause.
		n = tables.length;
		for (int i = 0; i < n; i++) {
			sqlBuf.append(tables[i].getName());
			if (i < n - 1)
				sqlBuf.append(",");
		}
		sqlBuf.append(sqlWhere(whereClause));
		return super.executeQuery(fields, sqlBuf.toString(), paras, setType,
				resultSetType);
	}

	@Override
	public String formatValue(Date d) {
		// toLocaleString follows the JVM default locale; that text goes through the String
		// overload and is wrapped in CDate(...) for the database to convert.
		return "CDate(" + formatValue(d.toLocaleString()) + ")";
	}

	@Override
	public String formatValue(Time t) {
		return "CDate(" + formatValue(t.toLocaleString()) + ")";
	}

	@Override
	public String formatValue(Timestamp st) {
		return "CDate(" + formatValue(st.toLocaleString()) + ")";
	}

	@Override
	protected String valueToString(StringBuffer buf, Table tbl, FieldValue f) {
		// Remembers where this value starts so only the newly appended text is returned while the
		// buffer keeps everything.
		int p = buf.length();
		JDBCType type = f.getJDBCType();
		Object value = f.getValue();
		if (f.isIdentity()) {
			// identity fields without a value get the next generated id
			if (value == null) {
				// If getID throws, the error is rethrown unchecked and no id is written.
				int id = 0;
				try {
					// The id comes from getID for the field looked up by name in the table.
					id = this.getID(tbl, tbl.fields(f.getName()));
				} catch (SQLException e1) {
					throw new IllegalStateException(e1);
				}
				buf.append(id);
			} else
				buf.append(value);
		} else
			switch (type.dataType()) {
			case Types.BIT:
			case Types.BOOLEAN:
				// A null value is written as NULL.
				buf.append(value == null ? "NULL" : formatValue(((Boolean) value).booleanValue()));
				break;
			case Types.VARCHAR:
			case Types.CHAR:
			case Types.LONGVARCHAR:
				buf.append(formatValue((String) value));
				break;
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.TINYINT:
			case Types.BIGINT:
			case Types.FLOAT:
			case Types.DOUBLE:
			case Types.NUMERIC:
			case Types.REAL:
			case Types.DECIMAL:
				// A null numeric value is written as NULL.
				buf.append(null == value ? "NULL" : value);
				break;
			case Types.DATE:
				buf.append(formatValue((Date) value));
				break;
			case Types.TIME:
				buf.append(formatValue((Time) value));
				break;
			case Types.TIMESTAMP:
				buf.append(formatValue((Timestamp) value));
				break;
			default:
				// quote values of any other type
				buf.append(formatValue(String.valueOf(value)));
			}
		return buf.substring(p);
	}

	// Builds the column definitions and key constraints for CREATE TABLE.
	private String buildColumnDefs(Field[] fields) {
		StringBuffer ddlSB = new StringBuffer();
		Vector keyVector = new Vector();
		Vector uqVector = new Vector();
		String ddlStr = null;
		String keyStr = "";
		String uqStr = "";
		for (int i = 0; i < fields.length; i++) {
			Field f = fields[i];
			ddlSB.append(f.getName());
			JDBCType type = f.getJDBCType();
			switch (type.dataType()) {
			case java.sql.Types.BIT:
			case java.sql.Types.BOOLEAN:
				// BIT and BOOLEAN columns are stored as INTEGER rather than a boolean column type.
				ddlSB.append(" INTEGER");
				break;
			case java.sql.Types.SMALLINT:
				// SMALLINT maps to SHORT, TINYINT to BYTE, INTEGER to LONG and LONGVARCHAR to
				// MEMO; BIGINT, FLOAT and DOUBLE all become DOUBLE.
				ddlSB.append(" SHORT");
				break;
			case java.sql.Types.REAL:
				ddlSB.append(" REAL");
				break;
			case java.sql.Types.LONGVARCHAR:
				ddlSB.append(" MEMO");
				break;
			case java.sql.Types.TINYINT:
				ddlSB.append(" BYTE");
				break;
			case java.sql.Types.BIGINT:
			case java.sql.Types.FLOAT:
			case java.sql.Types.DOUBLE:
				ddlSB.append(" DOUBLE");
				break;
			case java.sql.Types.CHAR:
				ddlSB.append(" TEXT");
				break;
			case java.sql.Types.DECIMAL:
			case java.sql.Types.NUMERIC:
				ddlSB.append(" DECIMAL");
				break;
			case java.sql.Types.INTEGER:
				ddlSB.append(" LONG");
				break;
			case java.sql.Types.VARCHAR: {
				int size = f.getSize();
				// A size of 300 is written as TEXT(255).
				if (size > 255)
					size = 255; // Jet's max
				ddlSB.append(" TEXT").append("(").append(size).append(")");
				break;
			}
			case java.sql.Types.DATE:
				ddlSB.append(" DATE");
				break;
			// TIME and TIMESTAMP share the DATE column type with DATE.
			case java.sql.Types.TIME:
			case java.sql.Types.TIMESTAMP:
				ddlSB.append(" DATE");
				break;
			}
			if (f.isNotNull()) {
				ddlSB.append(" NOT NULL");
			}
			if (f.isPrimaryKey()) {
				keyVector.add(f.getName());
			}
			// The comma is added for every column, including the last.
			ddlSB.append(",");
			if (f.isUnique()) {
				uqVector.add(f.getName());
			}
		}

		// Build key and unique column lists;
		// a unique list that only repeats the primary key is dropped
		if (uqVector.size() != 0 && uqVector.equals(keyVector))
			uqVector = new Vector();
		if (keyVector.size() != 0) {
			for (int i = 0; i < keyVector.size(); i++)
				keyStr = keyStr + ((String) keyVector.elementAt(i)) + ",";
		}
		if (uqVector.size() != 0) {
			for (int i = 0; i < uqVector.size(); i++)
				uqStr = uqStr + ((String) uqVector.elementAt(i)) + ",";
		}

		keyStr = keyStr.trim();
		uqStr = uqStr.trim();
		if (keyStr.endsWith(","))
			keyStr = keyStr.substring(0, keyStr.length() - 1);
		if (uqStr.endsWith(","))
			uqStr = uqStr.substring(0, uqStr.length() - 1);
		if (keyStr.trim().length() != 0)
			ddlSB.append(" PRIMARY KEY(").append(keyStr).append("),");
		if (uqStr.length() != 0)
			ddlSB.append(" UNIQUE(").append(uqStr).append(")");
		ddlStr = ddlSB.toString();
		return ddlStr;
	}

	@Override
	public String getDefaultSchema(String user, Connection conn) {	
		// Always returns null.
		return null;
	}
}
