// Small replacement of an outside SQL and connection toolkit that can't be had: maps JDBC types to the types the report engine handles, with their default sizes.
package toolkit.db.gui;

import java.sql.Types;

public class MappingSQLType {
    /** The JDBC type the engine handles for a database column type (national and zoned types fold in). */
    public static int mapColType(int t) {
        switch (t) {
            case Types.NCHAR: return Types.CHAR;
            case Types.NVARCHAR: case Types.ROWID: return Types.VARCHAR;
            case Types.LONGNVARCHAR: return Types.LONGVARCHAR;
            case Types.NCLOB: case Types.SQLXML: return Types.CLOB;
            case Types.TIME_WITH_TIMEZONE: return Types.TIME;
            case Types.TIMESTAMP_WITH_TIMEZONE: case -101: case -102: return Types.TIMESTAMP;
            case 100: return Types.REAL;
            case 101: return Types.DOUBLE;
            default: return t;
        }
    }

    /** Default {precision, length, scale, radix} of a column of that JDBC type. */
    public static int[] getColumnProperty(int t) {
        switch (mapColType(t)) {
            case Types.BIT: case Types.BOOLEAN: return new int[] {1, 1, 0, 2};
            case Types.TINYINT: return new int[] {3, 1, 0, 10};
            case Types.SMALLINT: return new int[] {5, 2, 0, 10};
            case Types.INTEGER: return new int[] {10, 4, 0, 10};
            case Types.BIGINT: return new int[] {19, 8, 0, 10};
            case Types.REAL: return new int[] {7, 4, 0, 10};
            case Types.FLOAT: case Types.DOUBLE: return new int[] {15, 8, 0, 10};
            case Types.NUMERIC: case Types.DECIMAL: return new int[] {19, 19, 2, 10};
            case Types.DATE: return new int[] {10, 6, 0, 0};
            case Types.TIME: return new int[] {8, 6, 0, 0};
            case Types.TIMESTAMP: return new int[] {26, 16, 6, 0};
            case Types.CHAR: return new int[] {1, 1, 0, 0};
            default: return new int[] {255, 255, 0, 0};
        }
    }

    private static final String[] NAMES = {"String", "Integer", "Number", "Currency", "Boolean", "Date", "Time", "DateTime", "Binary"};
    private static final int[] TYPES = {Types.VARCHAR, Types.INTEGER, Types.DOUBLE, Types.DECIMAL, Types.BIT, Types.DATE, Types.TIME, Types.TIMESTAMP, Types.BINARY};

    /** The JDBC type of a parameter type name such as "Integer" or "Date"; VARCHAR when unknown. */
    public static int mapSQLTypeToInt(String typeName) {
        for (int i = 0; typeName != null && i < NAMES.length; i++) {
            if (NAMES[i].equalsIgnoreCase(typeName)) {
                return TYPES[i];
            }
        }
        return Types.VARCHAR;
    }

    /** The JDBC type of a parameter data type code, an index into the type names above. */
    public static int mergeParamTypeToSQLType(int dataType) {
        return dataType >= 0 && dataType < TYPES.length ? TYPES[dataType] : Types.VARCHAR;
    }

    public static int mergeParamTypeToSQLType(String typeName) {
        return mapSQLTypeToInt(typeName);
    }
}
