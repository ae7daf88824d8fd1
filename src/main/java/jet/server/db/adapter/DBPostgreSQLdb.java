/*
 * Adapts the generic database layer to PostgreSQL by turning Field and Table descriptions into SQL
 * text and running statements through JDBC. getDdlSQL builds table DDL through
 * buildColumnDefinitions, which maps each java.sql.Types code to a PostgreSQL column type and adds
 * key and unique clauses. select assembles a SELECT string and hands it to executeQuery. Like
 * executeUpdate, executeQuery takes a connection from the inherited connector, binds values
 * through setParameters and logs the statement with its elapsed time. setParameters picks the
 * setter that matches each declared JDBC type, and falls back to setNullParam for nulls and for
 * value classes it does not handle.
 */
package jet.server.db.adapter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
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

public class DBPostgreSQLdb extends DB implements DBAdapter {

	@Override
	public String getDefaultSchema(String user, Connection conn) {
		// The schema is fixed; the user and connection arguments are not consulted.
		return "public";
	}

	@Override
	public String formatValue(boolean b) {
		// Booleans are written as PostgreSQL literals; valueToString uses this for BIT and BOOLEAN
		// columns.
		return b ? "true" : "false";
	}

	@Override
	public String getDdlSQL(Table table) {
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE ").append(table.getName());
		Field[] fields = table.fields().toArray();
		// buildColumnDefinitions already cuts one trailing comma; this check removes another if
		// the text still ends in one. An empty definition string makes charAt(-1) throw
		// StringIndexOutOfBoundsException.
		String ddl = buildColumnDefinitions(fields);
		if (ddl.charAt(ddl.length() - 1) == ',') {
			ddl = ddl.substring(0, ddl.length() - 1);
		}
		buf.append("(").append(ddl).append(")");
		return buf.toString();
	}

	/**
	 * Drop table
	 */
	@Override
	public boolean dropTable(Table table) throws SQLException {
		// When an id generator is set, its identity entry for the table is deleted before the DROP
		// statement runs.
		if (idGen != null) {
			idGen.deleteIdentity(table, null);
		}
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
			// getCalculating selects the expression: 0 plain column, 1 COUNT, 2 SUM, 3 AVG, 4 MAX,
			// 5 MIN; any other value appends no expression, only the alias and separator.
			switch (f.getCalculating()) {
			case 0:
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
			}
			// An alias is added only when the display name differs from the name, e.g. field a
			// with fully qualified name t.a, display name cnt and code 1 gives COUNT(t.a) AS cnt.
			if (!f.getDispName().equals(f.getName())) {
				buf.append(" AS ").append(f.getDispName());
			}
			if (i < n - 1) {
				buf.append(",");
			}
		}
		buf.append(" FROM ");
		n = tables.length;
		// Tables are listed comma-separated with no join conditions, so any joining has to come
		// from the where clause.
		for (int i = 0; i < n; i++) {
			buf.append(tables[i].getName());
			if (i < n - 1) {
				buf.append(",");
			}
		}
		// sqlWhere is inherited and turns whereClause into the trailing clause; the same field
		// array goes on to executeQuery with the finished SQL.
		buf.append(sqlWhere(whereClause));
		return executeQuery(fields, buf.toString(), paras, setType, resultSetType);
	}

	@SuppressWarnings("unused")
	@Override
	protected String valueToString(StringBuffer buf, Table tbl, FieldValue f) {
		// The starting length is kept so the return holds only the text this call appended, while
		// buf itself keeps everything.
		int p = buf.length();
		JDBCType type = f.getJDBCType();
		Object value = f.getValue();
		// An identity field with no value draws the next id from getID; if that fails, the error
		// is passed on and no value is written.
		if (f.isIdentity()) {
			if (value == null) {
				int id = 0;
				try {
					id = getID(tbl, tbl.fields(f.getName()));
				} catch (SQLException e1) {
					throw new RuntimeException(e1);
				}
				buf.append(id);
			} else {
				buf.append(value);
			}
		} else {
			switch (type.dataType()) {
			case Types.BIT:
			case Types.BOOLEAN:
				// A null BIT or BOOLEAN value is written as NULL.
				buf.append(value == null ? "NULL" : formatValue(((Boolean) value).booleanValue()));
				break;
			case Types.NUMERIC:
			case Types.DECIMAL:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
			case Types.BIGINT:
			case Types.TINYINT:
				// A null numeric value is written as NULL.
				buf.append(value == null ? "NULL" : value);
				break;
			case Types.DATE:
				buf.append(formatValue((java.sql.Date) value));
				break;
			case Types.TIME:
				buf.append(formatValue((java.sql.Time) value));
				break;
			case Types.TIMESTAMP:
				buf.append(formatValue((java.sql.Timestamp) value));
				break;
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				buf.append(formatValue((String) value));
				break;
			default:
				// Other types are quoted with each single quote doubled, so O'Neil becomes
				// 'O''Neil'; a null value becomes the quoted text 'null'.
				buf.append("'").append(String.valueOf(value).replace("'", "''")).append("'");
			}
		}
		return buf.substring(p);
	}

	private String buildColumnDefinitions(Field[] fields) {
		StringBuffer ddlSB = new StringBuffer();
		// Primary key and unique column names are gathered in field order and emitted as
		// table-level constraints after all column definitions.
		Vector<String> keyVector = new Vector<String>();
		Vector<String> uqVector = new Vector<String>(); // the "unique constraint"
		String ddlStr = "";
		String keyStr = "";
		String uqStr = "";
		for (int i = 0; i < fields.length; i++) {
			Field f = fields[i];
			ddlSB.append(f.getName());
			JDBCType type = f.getJDBCType();
			// A type code with no case here adds no type keyword, leaving just the column name
			// before any NOT NULL.
			switch (type.dataType()) {
			case Types.BIT:
			case Types.BOOLEAN:
				ddlSB.append(" BOOLEAN");
				break;
			case Types.TINYINT:
				ddlSB.append(" SMALLINT");
				break;
			case Types.SMALLINT:
				ddlSB.append(" SMALLINT");
				break;
			case Types.BIGINT:
				ddlSB.append(" BIGINT");
				break;
			case Types.INTEGER:
				ddlSB.append(" INTEGER");
				break;
			case Types.REAL:
				ddlSB.append(" REAL");
				break;
			case Types.FLOAT:
			case Types.DOUBLE:
				ddlSB.append(" DOUBLE PRECISION");
				break;
			case Types.NUMERIC:
				ddlSB.append(" NUMERIC");
				break;
			case Types.DECIMAL:
				ddlSB.append(" DECIMAL");
				break;
			case Types.DATE:
				ddlSB.append(" DATE");
				break;
			case Types.TIME:
				ddlSB.append(" TIME");
				break;
			case Types.TIMESTAMP:
				ddlSB.append(" TIMESTAMP");
				break;
			case Types.CHAR:
				ddlSB.append(" CHAR");
				break;
			case Types.VARCHAR:
				// Only VARCHAR takes its length from the field size; CHAR and LONGVARCHAR are
				// written without one.
				ddlSB.append(" CHARACTER VARYING (").append(f.getSize()).append(")");
				break;
			case Types.BINARY:
				ddlSB.append(" BYTEA ");
				break;
			case Types.VARBINARY:
				ddlSB.append(" BYTEA ");
				break;
			case Types.LONGVARBINARY:
				ddlSB.append(" BYTEA ");
				break;
			case Types.BLOB:
				ddlSB.append(" BYTEA");
				break;
			case Types.CLOB:
				ddlSB.append(" TEXT");
				break;
			case Types.LONGVARCHAR:
				ddlSB.append(" CHARACTER VARYING ");
				break;
			}
			if (f.isNotNull()) {
				ddlSB.append(" NOT NULL");
			}
			if (f.isPrimaryKey()) {
				keyVector.add(f.getName());
			}
			// Every column definition ends with a comma; the last one left over is cut before
			// returning.
			ddlSB.append(",");
			if (f.isUnique()) {
				uqVector.add(f.getName());
			}
		}

		/* whether it's the primary key same with unique constraint */
		if (uqVector.size() != 0) {
			// Vector.equals compares elements in order, so the unique clause is dropped only when
			// the unique columns match the key columns in the same order, e.g. both [id].
			if (uqVector.equals(keyVector))
				uqVector = new Vector<String>();
		}

		if (keyVector.size() != 0) {
			for (int i = 0; i < keyVector.size(); i++)
				keyStr = keyStr + keyVector.elementAt(i) + ",";
		}

		if (uqVector.size() != 0) {
			for (int i = 0; i < uqVector.size(); i++)
				uqStr = uqStr + uqVector.elementAt(i) + ",";
		}

		keyStr = keyStr.trim();
		uqStr = uqStr.trim();

		if (keyStr.endsWith(",")) {
			keyStr = keyStr.substring(0, keyStr.length() - 1);
		}

		if (uqStr.endsWith(",")) {
			uqStr = uqStr.substring(0, uqStr.length() - 1);
		}

		// With id INTEGER NOT NULL as key and name VARCHAR size 20 as unique, and empty foreign
		// key text, the result is id INTEGER NOT NULL,name CHARACTER VARYING (20), PRIMARY
		// KEY(id), UNIQUE(name).
		if (keyStr.trim().length() != 0)
			ddlSB.append(" PRIMARY KEY(").append(keyStr).append("),");

		// The UNIQUE clause carries its own trailing comma so a foreign key clause can follow it.
		if (uqStr.length() != 0) {
			ddlSB.append(" UNIQUE(").append(uqStr).append("),");
		}
		
        // getForeignKeyString is inherited; its text lands after the key and unique clauses and
        // before the final comma trim.
        ddlSB.append(this.getForeignKeyString(fields));
		ddlStr = ddlSB.toString();

		if (ddlStr.endsWith(",")) {
			ddlStr = ddlStr.substring(0, ddlStr.length() - 1);
		}

		return ddlStr;
	}

	@Override
	public Timestamp getCurrentTimestamp() throws SQLException {
		String sql = "select current_timestamp";
		Timestamp ts = super.queryDBTimestamp(sql);
		// If the database query yields null, the inherited getCurrentTimestamp supplies the value
		// instead.
		return ts == null ? super.getCurrentTimestamp() : ts;
	}

	private void setParameters(PreparedStatement stmt, ParameterMetaInfo paras) throws SQLException {
		// With null paras the statement is left with no bound values.
		if (paras == null) {
			ServiceLogger.logDebug("DB.setParameterMetaInfo: war the paras is null.");
			return;
		}
		int c = paras.getParameterCount();
		if (c == 0) {
			// The shared EMPTY instance is the expected no-parameter case and is not logged.
			if (paras != ParameterMetaInfo.EMPTY) {
				ServiceLogger.logDebug("DB.setParameterMetaInfo: warn, the paras is empty.");
			}
			return;
		}
		// JDBC parameter indexes start at 1, matching the indexes ParameterMetaInfo is read with
		// here.
		for (int i = 1; i <= c; i++) {
			int mode = paras.getParameterMode(i);
			int type = paras.getJDBCType(i);
			Object value = paras.getValue(i);
			if (value == null) {
				setNullParam(stmt, i, type);
			} else {
				// Output-mode parameters skip the type conversion below and are bound with
				// setObject as given.
				if (mode == DatabaseMetaData.procedureColumnOut) {
					stmt.setObject(i, value);
					continue;
				}
				switch (type) {
				case Types.BINARY:
				case Types.LONGVARBINARY:
				case Types.VARBINARY:
					if (value instanceof byte[]) {
						stmt.setBytes(i, (byte[]) value);
					} else if (value instanceof InputStream) {
						InputStream istream = (InputStream) value;
						try {
							// The stream is read to its end, whatever available() reports.
							byte[] b = istream.readAllBytes();
							stmt.setBinaryStream(i, new ByteArrayInputStream(b), b.length);
						} catch (IOException e) {
							throw new SQLException(e.getMessage());
						}
					} else {
						setNullParam(stmt, i, type);
					}
					break;
				case Types.CHAR:
				case Types.VARCHAR:
				case Types.LONGVARCHAR:
					String s = value.toString();
					// An empty string is bound as a single space, so '' reaches the database as '
					// '.
					s = s.isEmpty()?" ":s;
					stmt.setString(i, s);
					break;
				case Types.NUMERIC:
					// The value's text is parsed, so a BigDecimal or the string 12.50 both bind as
					// 12.50; non-numeric text throws NumberFormatException, which the calling
					// methods rewrap as SQLException.
					stmt.setBigDecimal(i, new java.math.BigDecimal(value.toString()));
					break;
				case Types.DECIMAL:
					stmt.setBigDecimal(i, new java.math.BigDecimal(value.toString()));
					break;
				case Types.BIT:
				case Types.BOOLEAN:
					// Boolean.parseBoolean is true only for the text true in any letter case, so 1
					// or yes bind as false.
					boolean bool = Boolean.parseBoolean(value.toString());
					stmt.setBoolean(i, bool);
					break;
				case Types.TINYINT:
					// TINYINT is bound as a short, matching the SMALLINT column that
					// buildColumnDefinitions creates for it.
					stmt.setShort(i, Short.parseShort(value.toString()));
					break;
				case Types.SMALLINT:
					stmt.setShort(i, Short.parseShort(value.toString()));
					break;
				case Types.INTEGER:
					stmt.setInt(i, Integer.parseInt(value.toString()));
					break;
				case Types.BIGINT:
					stmt.setLong(i, Long.parseLong(value.toString()));
					break;
				case Types.REAL:
					stmt.setDouble(i, Float.parseFloat(value.toString()));
					break;
				case Types.FLOAT:
					stmt.setDouble(i, Double.parseDouble(value.toString()));
					break;
				case Types.DOUBLE:
					stmt.setDouble(i, Double.parseDouble(value.toString()));
					break;
				case Types.DATE:
					stmt.setDate(i, (java.sql.Date) value);
					break;
				case Types.TIME:
					stmt.setTime(i, (java.sql.Time) value);
					break;
				case Types.TIMESTAMP:
					stmt.setTimestamp(i, (java.sql.Timestamp) value);
					break;
				case Types.CLOB:
					if (value instanceof String) {
						stmt.setString(i, (String) value);
					} else if (value instanceof InputStream) {
						InputStream istream = (InputStream) value;
						try {
							byte[] b = istream.readAllBytes();
							// A CLOB given as an InputStream is read fully and bound as an ASCII
							// stream of that exact length.
							stmt.setAsciiStream(i, new ByteArrayInputStream(b), b.length);
						} catch (IOException e) {
							throw new SQLException(e.getMessage());
						}
					} else if (value instanceof Reader) {
						Reader reader = (Reader) value;
						// A Reader is passed through unread, with Integer.MAX_VALUE as the
						// declared length.
						stmt.setCharacterStream(i, reader, Integer.MAX_VALUE);
					} else if (value instanceof Clob) {
						stmt.setClob(i, (Clob) value);
					} else {
						setNullParam(stmt, i, type);
					}
					break;
				case Types.BLOB:
					if (value instanceof byte[]) {
						stmt.setBytes(i, (byte[]) value);
					} else if (value instanceof InputStream) {
						InputStream istream = (InputStream) value;
						try {
							byte[] b = istream.readAllBytes();
							stmt.setBinaryStream(i, new ByteArrayInputStream(b), b.length);
						} catch (IOException e) {
							throw new SQLException(e.getMessage());
						}
					} else if (value instanceof Blob) {
						stmt.setBlob(i, (Blob) value);
					} else {
						setNullParam(stmt, i, type);
					}
					break;
				default:
					// Any other type code goes to setObject, leaving the conversion to the driver.
					stmt.setObject(i, value);
					break;
				}
			}
		}
	}

	@Override
	public int executeUpdate(String sql, ParameterMetaInfo paras) throws SQLException {
		int ret = 0;
		Connection conn = null;
		PreparedStatement prestmt = null;
		long start = System.currentTimeMillis();
		try {
			// Each update takes its own connection and releases it in the finally block.
			conn = connector.getConnection();
			prestmt = conn.prepareStatement(sql);
			setParameters(prestmt, paras);
			prestmt.setEscapeProcessing(true);
			ret = prestmt.executeUpdate();
		} catch (Throwable t) {
			ServiceLogger.logError(t);
			ServiceLogger.logError(sql + " paras=" + paras);
			throw new SQLException(t.getMessage());
		} finally {
			try {
				prestmt.close();
				prestmt = null;
			} catch (Exception e) {
				ServiceLogger.logError(e, 3);
			}
			try {
				// When auto-commit is off, the update is committed before the connection is
				// closed, so each call ends its own transaction.
				if (!conn.getAutoCommit()) {
					conn.commit();
				}
				conn.close();
				conn = null;
			} catch (Exception e) {
				ServiceLogger.logError(e, 3);
			}
		}
		// Timing is logged only after success; a failure leaves the method through the throw
		// above.
		long cost = System.currentTimeMillis() - start;
		ServiceLogger.print(sql + " paras=" + paras + " ( " + cost + " ms )");
		return ret;
	}

	@Override
	public Recordset executeQuery(Field[] fields, String sql, ParameterMetaInfo paras, int setType, int resultSetType) throws SQLException {
		Recordset myRs = null;
		Connection conn = null;
		PreparedStatement prestmt = null;
		long start = System.currentTimeMillis();
		boolean hasErr = false;
		try {
			conn = connector.getConnection();
			prestmt = conn.prepareStatement(sql, resultSetType, ResultSet.CONCUR_READ_ONLY);
			setParameters(prestmt, paras);
			prestmt.setEscapeProcessing(true);
			ResultSet rs = prestmt.executeQuery();
			// setType 2 copies the rows into a CachedRecordset, then closes the result set,
			// statement and connection right away.
			switch (setType) {
			case 2:
				myRs = new CachedRecordset(fields, rs);
				rs.close();
				try {
					prestmt.close();
					prestmt = null;
				} catch (Exception e) {
					ServiceLogger.logError(e, 3);
				}
				try {
					conn.close();
					conn = null;
				} catch (Exception e) {
					ServiceLogger.logError(e, 3);
				}
				break;
			case 1:
				// setType 1 hands the open connection, statement and result set to a
				// LinkedRecordset; nothing is closed here.
				myRs = new LinkedRecordset(fields, conn, prestmt, rs);
				break;
			default:
				// This throw passes through the catch below, so the caller gets it rewrapped with
				// the same message.
				throw new SQLException("Not support recordset type:" + setType);
			}
		} catch (Throwable t) {
			hasErr = true;
			ServiceLogger.logError(t);
			ServiceLogger.logError(sql + ", paras=" + paras);
			throw new SQLException(t.getMessage());
		} finally {
			// Cleanup runs only on error, so the resources held by a LinkedRecordset stay open
			// after a successful return; references already nulled on the cached path are skipped.
			if (hasErr) {
				try {
					if (myRs != null) {
						myRs.close();
					}
					myRs = null;
				} catch (Exception e) {
					ServiceLogger.logError(e, 3);
				}

				try {
					if (prestmt != null) {
						prestmt.close();
					}
					prestmt = null;
				} catch (Exception e) {
					ServiceLogger.logError(e, 3);
				}

				try {
					if (conn != null) {
						conn.close();
					}
					conn = null;
				} catch (Exception e) {
					ServiceLogger.logError(e, 3);
				}
			}
		}
		long cost = System.currentTimeMillis() - start;
		ServiceLogger.print(sql + " paras=" + paras + " ( " + cost + " ms )");
		return myRs;
	}

	@Override
	public void setNullParam(PreparedStatement stmt, int parameterIndex, int sqlType) throws SQLException {
		// Codes below 1111 are passed through as given, including negative ones such as Types.BIT.
		// 1111 itself (Types.OTHER) and larger codes such as Types.CLOB (2005) and Types.BLOB
		// (2004) take the else branch.
		if (sqlType < 1111) {
			stmt.setNull(parameterIndex, sqlType);
		} else {
			// types beyond the standard JDBC range are bound as binary
			stmt.setNull(parameterIndex, Types.BINARY);
		}
	}
}
