package com.mirevo.api.datatypes;

import java.sql.JDBCType;

/**
 * The data types values are kept in: each is the java.sql.Types code of the one SQL type that
 * stands for a kind of SQL types (all texts are VARCHAR, all binaries BINARY, ...).
 */
public class Types {
    /** The data type a SQL type's values are kept in. */
    public static int sqlTypeToType(int sqlType) {
        // SQL types of one kind share one data type. For example, NCHAR (-15) and LONGVARCHAR (-1)
        // both become VARCHAR (12).
        switch (sqlType) {
            case java.sql.Types.BIT: case java.sql.Types.BOOLEAN:
                return -7;
            // FLOAT and DOUBLE are both kept as DOUBLE (8).
            case java.sql.Types.FLOAT: case java.sql.Types.DOUBLE:
                return 8;
            // REAL (7) is kept under code 6, which java.sql.Types gives to FLOAT. FLOAT itself
            // goes to DOUBLE, so data type 6 always means a 4-byte real. typeToSQLType turns it
            // back into REAL.
            case java.sql.Types.REAL:
                return 6;
            case java.sql.Types.NUMERIC: case java.sql.Types.DECIMAL:
                return 3;
            case java.sql.Types.CHAR: case java.sql.Types.VARCHAR: case java.sql.Types.LONGVARCHAR:
            case java.sql.Types.NCHAR: case java.sql.Types.NVARCHAR: case java.sql.Types.LONGNVARCHAR:
                return 12;
            case java.sql.Types.BINARY: case java.sql.Types.VARBINARY: case java.sql.Types.LONGVARBINARY:
                return -2;
            // NCLOB is kept as CLOB (2005).
            case java.sql.Types.NCLOB:
                return 2005;
            // CLOB, dates, integers and unlisted codes such as Record.RELATION keep their own
            // code.
            default:
                return sqlType;
        }
    }

    /** The SQL type of a data type. */
    public static int typeToSQLType(int type) {
        // Only 6 differs: as a data type it is REAL (see sqlTypeToType). Every other code is its
        // own SQL type.
        return type == 6 ? java.sql.Types.REAL : type;
    }

    /** The fixed length in bytes of a value of the data type; 0 for values of any length. */
    public static int dataLength(int type) {
        // Codes are java.sql.Types. BIT and TINYINT take 1 byte, SMALLINT 2, INTEGER and 6 (REAL)
        // 4. BIGINT, DOUBLE, DATE, TIME and TIMESTAMP take 8, the size of a long.
        switch (type) {
            case -7: case -6:
                return 1;
            case 5:
                return 2;
            case 4: case 6:
                return 4;
            case -5: case 8: case 91: case 92: case 93:
                return 8;
            default:
                return 0;
        }
    }

    /** The room a value of the data type is first given in a record buffer. */
    public static int swapDataLength(int type) {
        int n = dataLength(type);
        // Values of any length start with 16 bytes. For example, VARCHAR gives 16 and INTEGER
        // gives 4.
        return n > 0 ? n : 16;
    }

    public static String getDataTypeName(int type) {
        // JDBCType.valueOf throws for codes it does not know. Such codes, for example
        // Record.RELATION, come back as the number itself, "2147483647".
        try {
            return JDBCType.valueOf(type).getName();
        } catch (IllegalArgumentException e) {
            return String.valueOf(type);
        }
    }

    /**
     * Takes SQL types, not data types; BIT and BOOLEAN are not numeric.
     */
    public static boolean isNumeric(int sqlType) {
        switch (sqlType) {
            case java.sql.Types.TINYINT: case java.sql.Types.SMALLINT: case java.sql.Types.INTEGER:
            case java.sql.Types.BIGINT: case java.sql.Types.REAL: case java.sql.Types.FLOAT:
            case java.sql.Types.DOUBLE: case java.sql.Types.NUMERIC: case java.sql.Types.DECIMAL:
                return true;
            default:
                return false;
        }
    }

    /**
     * The SQL type of an aggregate function's result on values of the base type: counts are
     * integers, sums of integers big integers, averages and other statistics doubles (decimals
     * stay decimal); maximum, minimum, first, last and the like keep the base type.
     */
    public static int getFuncSqlType(String func, int baseSqlType) {
        // Names match after trimming and lower-casing, so " SUM" is a sum. A null name throws
        // NullPointerException.
        String f = func.trim().toLowerCase();
        if (f.equals("count") || f.equals("distinctcount")) {
            return java.sql.Types.INTEGER;
        }
        boolean integer = baseSqlType == java.sql.Types.TINYINT || baseSqlType == java.sql.Types.SMALLINT
                || baseSqlType == java.sql.Types.INTEGER || baseSqlType == java.sql.Types.BIGINT;
        boolean decimal = baseSqlType == java.sql.Types.NUMERIC || baseSqlType == java.sql.Types.DECIMAL;
        if (f.equals("sum") || f.equals("distinctsum")) {
            // For example, a sum of SMALLINT is BIGINT, a sum of REAL is DOUBLE and a sum of
            // DECIMAL stays DECIMAL. Sums of non-numeric types keep the base type.
            return integer ? java.sql.Types.BIGINT : decimal ? java.sql.Types.DECIMAL : isNumeric(baseSqlType) ? java.sql.Types.DOUBLE : baseSqlType;
        }
        // The prefixes take in every stddev... and var... name, for example "stddevp" or
        // "variance".
        if (f.equals("avg") || f.equals("distinctavg") || f.equals("average") || f.startsWith("stddev") || f.startsWith("var")) {
            return decimal ? java.sql.Types.DECIMAL : isNumeric(baseSqlType) ? java.sql.Types.DOUBLE : baseSqlType;
        }
        // max, min, first, last and any unknown name keep the base type.
        return baseSqlType;
    }
}
