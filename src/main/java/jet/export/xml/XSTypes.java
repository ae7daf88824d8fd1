package jet.export.xml;

import java.sql.Types;

/**
 * The XML schema types of property types and of SQL column types.
 */
class XSTypes {
    /** the schema type of a property type (1 boolean, 2 color, 4 unit, 5 number, 11 double) */
    static String getBasePropType(int propType) {
        // Other property types, known or not, are written as strings.
        switch (propType) {
        case 1:
            return "boolean";
        case 2:
            // A color is written as six hex digits, which fits hexBinary.
            return "hexBinary";
        case 4:
            return "decimal";
        case 5:
            return "int";
        case 11:
            return "double";
        default:
            return "string";
        }
    }

    /** the schema type of a java.sql.Types code */
    static String getType(int sqlType) {
        switch (sqlType) {
        case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER:
            return "int";
        // BIGINT needs long; int would overflow past 2147483647.
        case Types.BIGINT:
            return "long";
        case Types.DECIMAL: case Types.NUMERIC:
            return "decimal";
        // JDBC FLOAT is double precision, so it maps to double, not float.
        case Types.REAL: case Types.FLOAT: case Types.DOUBLE:
            return "double";
        case Types.BIT: case Types.BOOLEAN:
            return "boolean";
        case Types.DATE:
            return "date";
        case Types.TIME:
            return "time";
        case Types.TIMESTAMP:
            return "dateTime";
        case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB:
            return "base64Binary";
        // Character types, CLOB and unknown codes, -1 included, become string.
        default:
            return "string";
        }
    }
}
