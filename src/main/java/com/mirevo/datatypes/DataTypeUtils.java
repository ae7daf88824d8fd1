package com.mirevo.datatypes;

import java.sql.Types;
import java.util.Vector;

import jet.util.ReportFormat;

/**
 * What a SQL type gives a field by default (format, alignment) and the choices the type,
 * nullable and currency properties offer.
 */
public class DataTypeUtils {
    /**
     * The type choices are offered in this order.
     */
    private static final int[] SQL_TYPES = {Types.BIT, Types.BOOLEAN, Types.TINYINT, Types.SMALLINT, Types.INTEGER,
            Types.BIGINT, Types.REAL, Types.FLOAT, Types.DOUBLE, Types.NUMERIC, Types.DECIMAL, Types.CHAR,
            Types.VARCHAR, Types.LONGVARCHAR, Types.NCHAR, Types.NVARCHAR, Types.LONGNVARCHAR, Types.DATE,
            Types.TIME, Types.TIMESTAMP, Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY, Types.BLOB,
            Types.CLOB, Types.NCLOB, Types.ARRAY};

    /** The first format offered for the type, "" for types without formats. */
    public static String getDefaultFormat(int sqlType) {
        Vector v = ReportFormat.getMoreFormat(sqlType, 0);
        return v.isEmpty() ? "" : (String) v.elementAt(0);
    }

    /** The default format of a special group's name (see getSqlType). */
    public static String getDefaultFormat(int baseSqlType, int category, int specialFunctionID) {
        // With category 4 on an INTEGER column, the name is VARCHAR, so the format is VARCHAR's
        // default.
        return getDefaultFormat(getSqlType(baseSqlType, category, specialFunctionID));
    }

    /**
     * The SQL type of a special group's name for a column of the base type: string intervals
     * (category 1) and numeric intervals (4) are named by text; date/time intervals (2) and value
     * changes (3) by a value of the base type; no special group (other categories) keeps it.
     */
    public static int getSqlType(int baseSqlType, int category, int specialFunctionID) {
        return category == 1 || category == 4 ? Types.VARCHAR : baseSqlType;
    }

    /** Index into the horizontal alignment names: numbers right (1), the rest left (0). */
    public static int getDefaultHAlignment(int sqlType) {
        // Whatever Types.isNumeric counts as numeric is right-aligned.
        return com.mirevo.api.datatypes.Types.isNumeric(sqlType) ? 1 : 0;
    }

    /** Index into the vertical alignment names: top (0). */
    public static int getDefaultVAlignment(int sqlType) {
        return 0;
    }

    /** Whether values of the type can be compared (sorted, grouped, filtered). */
    public static boolean isCompareAble(int sqlType) {
        // Binary, large-object, structured and unknown types have no ordering. Every unlisted
        // code, including ones not defined in java.sql.Types, counts as comparable.
        switch (sqlType) {
            case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB: case Types.CLOB:
            case Types.NCLOB: case Types.ARRAY: case Types.STRUCT: case Types.REF: case Types.JAVA_OBJECT:
            case Types.OTHER: case Types.DISTINCT: case Types.DATALINK: case Types.SQLXML: case Types.NULL:
                return false;
            default:
                return true;
        }
    }

    public static Vector getSQLTypeChoiceVector() {
        // A new vector on each call, so a caller may change it.
        Vector<Integer> v = new Vector<Integer>(SQL_TYPES.length);
        for (int i = 0; i < SQL_TYPES.length; i++) {
            v.addElement(Integer.valueOf(SQL_TYPES[i]));
        }
        return v;
    }

    /** columnNoNulls, columnNullable, columnNullableUnknown. */
    public static Vector getNullableChoiceVector() {
        Vector<Integer> v = new Vector<Integer>(3);
        // Values 0, 1 and 2 are the JDBC constants columnNoNulls, columnNullable and
        // columnNullableUnknown.
        for (int i = 0; i < 3; i++) {
            v.addElement(Integer.valueOf(i));
        }
        return v;
    }

    /** Not a currency (0), a currency (1). */
    public static Vector getIsCurrencyChoiceVector() {
        Vector<Integer> v = new Vector<Integer>(2);
        v.addElement(Integer.valueOf(0));
        v.addElement(Integer.valueOf(1));
        return v;
    }
}
