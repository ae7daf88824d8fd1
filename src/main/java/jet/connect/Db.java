/*
 * Turns a java.sql.Types code into the name of its constant, for display.
 */
package jet.connect;

import java.sql.Types;

/**
 * Names of the SQL types that a column may hold.
 */
public class Db {
	/**
	 * Covers 24 codes. Any other code, such as Types.NCHAR (-15), gives "OTHER(-15)", so the
	 * method never returns null and an unmatched result always carries its number.
	 */
	public static String toTypeString(int sqlType) {
		switch (sqlType) {
		case Types.BIT: return "BIT";
		case Types.BOOLEAN: return "BOOLEAN";
		case Types.TINYINT: return "TINYINT";
		case Types.SMALLINT: return "SMALLINT";
		case Types.INTEGER: return "INTEGER";
		case Types.BIGINT: return "BIGINT";
		case Types.REAL: return "REAL";
		case Types.FLOAT: return "FLOAT";
		case Types.DOUBLE: return "DOUBLE";
		case Types.NUMERIC: return "NUMERIC";
		case Types.DECIMAL: return "DECIMAL";
		case Types.CHAR: return "CHAR";
		case Types.VARCHAR: return "VARCHAR";
		case Types.LONGVARCHAR: return "LONGVARCHAR";
		case Types.DATE: return "DATE";
		case Types.TIME: return "TIME";
		case Types.TIMESTAMP: return "TIMESTAMP";
		case Types.BINARY: return "BINARY";
		case Types.VARBINARY: return "VARBINARY";
		case Types.LONGVARBINARY: return "LONGVARBINARY";
		case Types.BLOB: return "BLOB";
		case Types.CLOB: return "CLOB";
		case Types.ARRAY: return "ARRAY";
		case Types.NULL: return "NULL";
		default: return "OTHER(" + sqlType + ")";
		}
	}
}
