/*
 * Numbers the formula data types 0 to 10, and codes an array of a type as that type plus ARRAY
 * (11). It maps these codes to and from java.sql.Types and display names. FmlToSql folds an array
 * onto its element type; SqlToFml maps any SQL code it does not list to STRING.
 */
package jet.formula;

import java.sql.Types;

/**
 * The data types of the formula language. An array type is its element type plus ARRAY.
 */
public class DataTypeDef {
	public static final int INTEGER = 0;
	public static final int NUMBER = 1;
	public static final int STRING = 2;
	public static final int CURRENCY = 3;
	public static final int BOOLEAN = 4;
	public static final int DATE = 5;
	public static final int TIME = 6;
	public static final int DATETIME = 7;
	public static final int BINARY = 8;
	public static final int TEXT = 9;
	public static final int VOID = 10;
	public static final int ARRAY = 11;
	private static final String[] NAMES = { "Integer", "Number", "String", "Currency", "Boolean", "Date", "Time",
			"DateTime", "Binary", "Text", "Void" };

	public static boolean isArray(int type) {
		// Array codes run from 11 to 21: a STRING array is 13 and true, while 22 is false.
		return type >= ARRAY && type < ARRAY + ARRAY;
	}

	public static boolean isCurrency(int type) {
		return type == CURRENCY || type == CURRENCY + ARRAY;
	}

	public static int FmlToSql(int type) {
		// The remainder maps an array onto its element type, so a CURRENCY array (14) gives
		// DECIMAL like 3 does. STRING, VOID and anything else unlisted fall to VARCHAR.
		switch (type % ARRAY) {
		case INTEGER:
			return Types.BIGINT;
		case NUMBER:
			return Types.DOUBLE;
		case CURRENCY:
			return Types.DECIMAL;
		case BOOLEAN:
			return Types.BIT;
		case DATE:
			return Types.DATE;
		case TIME:
			return Types.TIME;
		case DATETIME:
			return Types.TIMESTAMP;
		case BINARY:
			return Types.VARBINARY;
		case TEXT:
			return Types.LONGVARCHAR;
		default:
			return Types.VARCHAR;
		}
	}

	public static int SqlToFml(int sqlType) {
		switch (sqlType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
			return INTEGER;
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
			return NUMBER;
		case Types.DECIMAL:
		case Types.NUMERIC:
			return CURRENCY;
		case Types.BIT:
		case Types.BOOLEAN:
			return BOOLEAN;
		case Types.DATE:
			return DATE;
		case Types.TIME:
			return TIME;
		case Types.TIMESTAMP:
			return DATETIME;
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			return BINARY;
		case Types.LONGVARCHAR:
			return TEXT;
		default:
			return STRING;
		}
	}

	/** The type of a name as parameters give it ("Integer", "String"...), STRING when unknown. */
	public static int getTypeByName(String name) {
		// The loop index is the type code, since NAMES is in code order. A null name skips every
		// test and ends as STRING.
		for (int i = 0; name != null && i < NAMES.length; i++)
			if (NAMES[i].equalsIgnoreCase(name.trim()))
				return i;
		if ("Float".equalsIgnoreCase(name) || "Double".equalsIgnoreCase(name))
			return NUMBER;
		if ("BigDecimal".equalsIgnoreCase(name) || "Decimal".equalsIgnoreCase(name))
			return CURRENCY;
		if ("Timestamp".equalsIgnoreCase(name))
			return DATETIME;
		return STRING;
	}

	public static String getTypeName(int type) {
		// An array code drops ARRAY and gets brackets, so 13 gives String[]; other codes use the
		// remainder.
		return isArray(type) ? NAMES[type - ARRAY] + "[]" : NAMES[type % ARRAY];
	}
}
