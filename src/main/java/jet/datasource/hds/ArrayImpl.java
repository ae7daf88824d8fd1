/*
 * Implements java.sql.Array over an in-memory Object[] of one base SQL type. Elements come either
 * from setElements as given, or from setValue, which parses texts into DbValues and turns each
 * into a plain Java value with toObject. The getArray methods hand back copies, and every
 * result-set view throws. toObject is also used on its own, as SqlParams does, to turn a single
 * DbValue into a JDBC object.
 */
package jet.datasource.hds;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbNumber;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.util.DbValueFormat;

/**
 * An array of values of one SQL type, given as text and read with a value format (or as the
 * values themselves).
 */
public class ArrayImpl implements Array {
	private final int baseType;
	private final DbValueFormat format;
	/**
	 * Starts empty; free empties it again.
	 */
	private Object[] elements = new Object[0];

	public ArrayImpl(int baseType, DbValueFormat format) {
		this.baseType = baseType;
		this.format = format;
	}

	/**
	 * Takes the elements from their texts, each read with the format (or as plain text of the base
	 * type when there is no format). Text that cannot be read gives a null element.
	 */
	public void setValue(Vector texts) {
		// One descriptor of the base type serves every element, so all texts parse into the same
		// DbValue kind.
		DbColDesc desc = new DbColDesc(null, baseType, 0, 0, 1);
		Object[] e = new Object[texts.size()];
		for (int i = 0; i < e.length; i++) {
			Object t = texts.elementAt(i);
			// Entries that are not strings are kept as they are, unparsed.
			if (!(t instanceof String)) {
				e[i] = t;
				continue;
			}
			DbValue v = DbValue.makeDbValue(desc);
			try {
				if (format != null)
					format.parse(v, (String) t);
				else
					v.setValue((String) t);
			} catch (Exception ex) {
				v.setNull();
			}
			e[i] = toObject(v);
		}
		elements = e;
	}

	/** The value of a non-array DbValue as a JDBC object, or null. */
	public static Object toObject(DbValue v) {
		// A null reference and a null value both give null.
		if (v == null || v.isNull())
			return null;
		// Decimals return their own value, the same one SqlParams passes to setBigDecimal.
		if (v instanceof DbDecimal)
			return ((DbDecimal) v).get();
		// Numbers are boxed according to their SQL type: a SMALLINT holding 300 gives Short 300,
		// REAL gives Float, and any other numeric type gives Double.
		if (v instanceof DbNumber) {
			switch (v.getSqlType()) {
			// These casts keep only the low bits, so a value outside the type's range wraps
			// around.
			case Types.TINYINT: return Byte.valueOf((byte) ((DbNumber) v).longValue());
			case Types.SMALLINT: return Short.valueOf((short) ((DbNumber) v).longValue());
			case Types.INTEGER: return Integer.valueOf(((DbNumber) v).intValue());
			case Types.BIGINT: return Long.valueOf(((DbNumber) v).longValue());
			case Types.REAL: return Float.valueOf(((DbNumber) v).floatValue());
			default: return Double.valueOf(((DbNumber) v).doubleValue());
			}
		}
		if (v instanceof DbTimestamp)
			return ((DbTimestamp) v).getTimestamp();
		// Timestamps stay java.sql.Timestamp above; other date-times become java.util.Date through
		// toUtilDate.
		if (v instanceof DbDateTime)
			return ((DbDateTime) v).toUtilDate();
		if (v instanceof DbBit)
			return Boolean.valueOf(((DbBit) v).get());
		if (v instanceof DbBinary)
			return ((DbBinary) v).get();
		if (v instanceof DbArray)
			return ((DbArray) v).getValue();
		// Any remaining kind is cast to DbChar, so it must be one, or a ClassCastException
		// follows.
		return ((DbChar) v).get();
	}

	public void setElements(Object[] e) {
		elements = e;
	}

	public int getBaseType() {
		return baseType;
	}

	public String getBaseTypeName() {
		return jet.connect.Db.toTypeString(baseType);
	}

	public Object getArray() {
		// A copy, so callers can change the result without touching the stored elements.
		return elements.clone();
	}

	/**
	 * The type map is ignored, because the elements are already Java objects.
	 */
	public Object getArray(Map<String, Class<?>> map) {
		return getArray();
	}

	/** count elements from the 1-based index. */
	public Object getArray(long index, int count) {
		// An index below 1 counts as 1 and the range is cut at the end: with 5 elements, index 4
		// and count 10 give elements 4 and 5.
		int from = (int) Math.max(0, index - 1);
		int to = Math.min(elements.length, from + Math.max(0, count));
		Object[] o = new Object[Math.max(0, to - from)];
		System.arraycopy(elements, from, o, 0, o.length);
		return o;
	}

	public Object getArray(long index, int count, Map<String, Class<?>> map) {
		return getArray(index, count);
	}

	/**
	 * None of the result-set views are supported; each throws SQLFeatureNotSupportedException.
	 */
	public ResultSet getResultSet() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	public ResultSet getResultSet(Map<String, Class<?>> map) throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	public ResultSet getResultSet(long index, int count) throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	public ResultSet getResultSet(long index, int count, Map<String, Class<?>> map)
			throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Drops the elements; afterwards the array still works and reads as empty.
	 */
	public void free() {
		elements = new Object[0];
	}
}
