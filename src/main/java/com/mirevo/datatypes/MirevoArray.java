/*
 * Copies a JDBC array's base type code and elements out of the driver's array when it is
 * constructed, so the values can still be read after the result set closes. The getArray overloads
 * serve the copy, and getArray with a range builds a new array of the same element type.
 * Result-set views throw SQLFeatureNotSupportedException, and free drops the copy.
 */
package com.mirevo.datatypes;

import java.sql.JDBCType;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Map;

import com.mirevo.api.datatypes.Array;

/** The elements of a JDBC array, read at once so they outlive their result set. */
public class MirevoArray implements Array {
    private int baseType;
    private Object elements;

    public MirevoArray(java.sql.Array array) throws SQLException {
        baseType = array.getBaseType();
        // Both values are read here, so the source array must still be readable when this
        // constructor runs.
        elements = array.getArray();
    }

    public String getBaseTypeName() {
        try {
            // Known java.sql.Types codes give their JDBCType name, for example 12 gives "VARCHAR".
            // Codes that JDBCType does not know make valueOf throw, and then the code itself is
            // returned as digits.
            return JDBCType.valueOf(baseType).getName();
        } catch (IllegalArgumentException e) {
            return String.valueOf(baseType);
        }
    }

    public int getBaseType() {
        return baseType;
    }

    public Object getArray() {
        return elements;
    }

    /**
     * The type map is not consulted, so this returns the same object as getArray().
     */
    public Object getArray(Map<String, Class<?>> map) {
        return elements;
    }

    /** The count elements from the 1-based index. */
    public Object getArray(long index, int count) {
        if (elements == null) {
            return null;
        }
        // The new array takes the component type of the held array, so primitive and object arrays
        // both keep their element type. For example, index 2 and count 3 copy elements 1 to 3 of
        // the held array.
        Object ret = java.lang.reflect.Array.newInstance(elements.getClass().getComponentType(), count);
        // A range reaching past the end makes arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(elements, (int) index - 1, ret, 0, count);
        return ret;
    }

    public Object getArray(long index, int count, Map<String, Class<?>> map) {
        return getArray(index, count);
    }

    public ResultSet getResultSet() throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getResultSet(Map<String, Class<?>> map) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getResultSet(long index, int count) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getResultSet(long index, int count, Map<String, Class<?>> map) throws SQLException {
        throw new SQLFeatureNotSupportedException();
    }

    public void free() {
        // Once this runs, the getArray overloads return null.
        elements = null;
    }
}
