/*
 * An immutable pairing of a java.sql.Types code, an SQL name, and whether a size follows that
 * name. valueOf maps the common codes.
 */
package jet.server.api.db;

import java.sql.Types;

/**
 * A column's JDBC type: its java.sql.Types code, SQL name, and whether a size follows the name.
 */
public final class JDBCType {
    private final int dataType;
    private final String typeName;
    private final boolean variationalSize;

    public JDBCType(int dataType, String typeName, boolean variationalSize) {
        this.dataType = dataType;
        this.typeName = typeName;
        this.variationalSize = variationalSize;
    }

    /**
     * Each call makes a new instance, and equals is not overridden, so types must be compared
     * through dataType(). Only CHAR, VARCHAR, BINARY, VARBINARY, NUMERIC and DECIMAL take a size;
     * for example valueOf(Types.VARCHAR) gives "VARCHAR" with the flag true.
     */
    public static JDBCType valueOf(int dataType) {
        switch (dataType) {
            case Types.CHAR: return new JDBCType(dataType, "CHAR", true);
            case Types.VARCHAR: return new JDBCType(dataType, "VARCHAR", true);
            case Types.BINARY: return new JDBCType(dataType, "BINARY", true);
            case Types.VARBINARY: return new JDBCType(dataType, "VARBINARY", true);
            case Types.NUMERIC: return new JDBCType(dataType, "NUMERIC", true);
            case Types.DECIMAL: return new JDBCType(dataType, "DECIMAL", true);
            case Types.LONGVARCHAR: return new JDBCType(dataType, "LONGVARCHAR", false);
            case Types.LONGVARBINARY: return new JDBCType(dataType, "LONGVARBINARY", false);
            case Types.BIT: return new JDBCType(dataType, "BIT", false);
            case Types.BOOLEAN: return new JDBCType(dataType, "BOOLEAN", false);
            case Types.TINYINT: return new JDBCType(dataType, "TINYINT", false);
            case Types.SMALLINT: return new JDBCType(dataType, "SMALLINT", false);
            case Types.INTEGER: return new JDBCType(dataType, "INTEGER", false);
            case Types.BIGINT: return new JDBCType(dataType, "BIGINT", false);
            case Types.FLOAT: return new JDBCType(dataType, "FLOAT", false);
            case Types.REAL: return new JDBCType(dataType, "REAL", false);
            case Types.DOUBLE: return new JDBCType(dataType, "DOUBLE", false);
            case Types.DATE: return new JDBCType(dataType, "DATE", false);
            case Types.TIME: return new JDBCType(dataType, "TIME", false);
            case Types.TIMESTAMP: return new JDBCType(dataType, "TIMESTAMP", false);
            case Types.BLOB: return new JDBCType(dataType, "BLOB", false);
            case Types.CLOB: return new JDBCType(dataType, "CLOB", false);
            // Unlisted codes keep their own code but are named OTHER; for example Types.ARRAY
            // prints as OTHER, while dataType() still returns the ARRAY code.
            default: return new JDBCType(dataType, "OTHER", false);
        }
    }

    public int dataType() {
        return dataType;
    }

    public String typeName() {
        return typeName;
    }

    public boolean isVariationalSize() {
        return variationalSize;
    }

    /**
     * Gives only the name, so a sized type prints without its size.
     */
    public String toString() {
        return typeName;
    }
}
