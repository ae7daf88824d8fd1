/*
 * Adapts a DbArray to the Array interface. Element values and the base type come from the DbArray,
 * every ResultSet view throws SQLFeatureNotSupportedException, and free drops the reference.
 */
package jet.ie;

import com.mirevo.api.datatypes.Array;

import java.sql.JDBCType;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Map;

import jet.connect.DbArray;

/**
 * An array value of a field seen as an Array: the elements of the DbArray, of its column's type.
 */
public class ArrayBaseDbArray implements Array {
	private DbArray value;

	public ArrayBaseDbArray(DbArray value) {
		this.value = value;
	}

	public String getBaseTypeName() throws SQLException {
		try {
			// Known type codes map to their JDBCType name, for example 4 gives "INTEGER"; a code
			// valueOf rejects falls back to the number as text.
			return JDBCType.valueOf(getBaseType()).getName();
		} catch (IllegalArgumentException e) {
			return String.valueOf(getBaseType());
		}
	}

	public int getBaseType() throws SQLException {
		return value.getSqlType();
	}

	public Object getArray() throws SQLException {
		return value.getValue();
	}

	/**
	 * The type map is ignored, so the result is the same as getArray().
	 */
	public Object getArray(Map<String, Class<?>> map) throws SQLException {
		return getArray();
	}

	/** The count elements from the 1-based index. */
	public Object getArray(long index, int count) throws SQLException {
		Object a = value.getValue();
		if (a == null) {
			return null;
		}
		// Builds a new array of the same component type, count elements long; for index 2 and
		// count 3 it copies source elements 1 to 3. A range past the end makes arraycopy throw
		// IndexOutOfBoundsException.
		Object ret = java.lang.reflect.Array.newInstance(a.getClass().getComponentType(), count);
		System.arraycopy(a, (int) index - 1, ret, 0, count);
		return ret;
	}

	public Object getArray(long index, int count, Map<String, Class<?>> map) throws SQLException {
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

	public void free() throws SQLException {
		value = null;
	}
}
