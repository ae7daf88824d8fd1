/*
 * Generates ODBC-flavoured SQL for the shared DB base class: CREATE TABLE and DROP TABLE
 * statements, SELECTs over comma-joined tables with optional aggregates, and literal text for
 * field values. getDdlSQL does more than return a string. It registers identity columns with idGen
 * and may add a unique constraint to the table object. dropTable clears identity state before it
 * runs DROP. Character data is capped at 255 characters in column definitions and in literals.
 */
package jet.server.db.adapter;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.api.db.Unique;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TableImpl;
import jet.server.db.core.UniqueImpl;
import jet.server.log.ServiceLogger;

/**
 * DBOdbc has ODBC features.
 */

public final class DBOdbc extends DB implements DBAdapter {

	public DBOdbc() {
		super();
	}

	@Override
	public String getDdlSQL(Table table) {
		// Each column is written as name, type, optional size, NOT NULL, PRIMARY KEY, then a
		// separating comma.
		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE ").append(table.getName()).append("(");
		Field[] fields = table.fields().toArray();
		int n = fields.length;
		for (int i = 0; i < n; i++) {
			Field f = fields[i];
			buf.append(f.getName());
			JDBCType type = f.getJDBCType();
			buf.append(" ").append(type.typeName());
			// set field length
			if (type.isVariationalSize()) {
				// VARCHAR sizes are capped at 255, so size 1000 becomes VARCHAR(255); other
				// variable-size types keep their size.
				if (type.dataType() == Types.VARCHAR) {
					int s = f.getSize();
					buf.append("(").append(s > 255 ? 255 : s).append(")");
				} else
					buf.append("(").append(f.getSize()).append(")");
			}
			if (f.isNotNull())
				buf.append(" NOT NULL");
			if (f.isPrimaryKey())
				buf.append(" PRIMARY KEY");
			// Identity setup runs while the DDL text is built, before any CREATE executes; a
			// failure is only logged and the column is still written.
			if (f.isIdentity()) {
				try {
					idGen.createIdentity(table, f);
				} catch (SQLException e) {
					ServiceLogger.logError(e);
				}
			}
			if (i < n - 1)
				buf.append(",");
			// build unique constraint from field
			if (f.isUnique()) { // if field is unique
				Unique uq = table.uniques("UNQ_UNFORMED");
				if (uq == null) {
					uq = new UniqueImpl(table, "UNQ_UNFORMED");
					((TableImpl) table).append(uq);
				}
				uq.append(f); // append field to the unique constraint
			}
		} // for
		// unique constraints
		Unique[] uqs = table.uniques().toArray();
		n = uqs.length;
		// Each constraint adds its own leading comma, e.g. unique fields a and b give ",
		// CONSTRAINT UNQ_UNFORMED UNIQUE(a,b)" after the columns.
		for (int i = 0; i < n; i++) {
			int m = uqs[i].fields().size();
			for (int j = 0; j < m; j++) {
				if (j == 0) {
					buf.append(",");
					buf.append(" CONSTRAINT ").append(uqs[i].getName());
					buf.append(" UNIQUE(");
				}
				buf.append(uqs[i].fields(j).getName());
				if (j < m - 1)
					buf.append(",");
			}
			buf.append(")");
		}
		buf.append(")");
		return buf.toString();
	}

	@Override
	public boolean dropTable(Table table) throws SQLException {
		// Identity bookkeeping is removed first, so it is gone even if the DROP statement then
		// fails.
		idGen.deleteIdentity(table, null);
		StringBuffer buf = new StringBuffer();
		buf.append("DROP TABLE ").append(table.getName());
		return super.execute(buf.substring(0));
	}

	@Override
	public Recordset select(
		Field[] fields,
		Table[] tables,
		String whereClause,
		ParameterMetaInfo paras,
		boolean distinct,
		int setType,
		int resultSetType)
		throws SQLException {
		StringBuffer buf = new StringBuffer();
		buf.append("SELECT ").append(distinct ? "DISTINCT " : "");
		int n = fields.length;
		for (int i = 0; i < n; i++) {
			Field f = fields[i];
			// Codes 1 to 5 wrap the column in COUNT, SUM, AVG, MAX or MIN; a display name that
			// differs from the name adds an AS alias.
			switch (f.getCalculating()) {
				case 0 : // NO_CALCULATION
					buf.append(f.getFullyQualifiedName());
					break;
				case 1 :
					buf.append("COUNT(").append(f.getFullyQualifiedName()).append(")");
					break;
				case 2 :
					buf.append("SUM(").append(f.getFullyQualifiedName()).append(")");
					break;
				case 3 :
					buf.append("AVG(").append(f.getFullyQualifiedName()).append(")");
					break;
				case 4 :
					buf.append("MAX(").append(f.getFullyQualifiedName()).append(")");
					break;
				case 5 :
					buf.append("MIN(").append(f.getFullyQualifiedName()).append(")");
					break;
				default :
					break;
			}
			//  AS dispName
			if (!f.getDispName().equals(f.getName()))
				buf.append(" AS ").append(f.getDispName());
			if (i < n - 1)
				buf.append(",");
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
	protected String valueToString(StringBuffer buf, Table tbl, FieldValue f) {
		// Only the text appended by this call is returned, cut from the start position recorded
		// here.
		int start = buf.length();
		JDBCType type = f.getJDBCType();
		Object value = f.getValue();
		// An identity column with no value takes the next number from getID; a supplied value is
		// written unquoted.
		if (f.isIdentity()) {
			if (value == null) {
				int id = 0;
				try {
					// With no value given, the next ID is fetched; if that fails, the error is rethrown.
					id = getID(tbl, tbl.fields(f.getName()));
				} catch (SQLException e) {
					throw new IllegalStateException(e);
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
				case Types.BIT : 				
				case Types.BOOLEAN :
					// A null value here writes NULL, like the numeric cases.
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
					{
						String t = (String) value;
						// Strings up to 255 characters are kept whole; longer ones are cut to
						// their first 254 characters.
						if (t == null || t.length() <= 255) {
							buf.append(formatValue(t));
							break;
						}
						buf.append(formatValue(t.substring(0, 254)));
						break;
					}
				case Types.DATE :
					buf.append(formatValue((Date) value));
					break;
				case Types.TIME :
					buf.append(formatValue((Time) value));
					break;
				case Types.TIMESTAMP :
					buf.append(formatValue((Timestamp) value));
					break;
				// String.valueOf turns a null value into the text null before it is quoted, and
				// single quotes are doubled.
				default :
					buf.append("'").append(String.valueOf(value).replace("'", "''")).append("'");
			}
		}
		return buf.substring(start);
	}
}
