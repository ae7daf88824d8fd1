/*
 * Holds an array column value as one primitive or object array, plus an int[] of nanoseconds for
 * timestamps. JDBC arrays, comma-separated text and other DbArrays all go through setElements.
 * setElements makes a new array sized and typed by the column's SQL type, converts each element
 * through put and hands the result to setValue(Object, int). toString reverses the text path and
 * turns stored millis back into date, time or timestamp text. clone copies both arrays.
 */
package jet.connect;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.util.StringTokenizer;
import java.util.Vector;


/**
 * An array value. The elements are held in a primitive array chosen by the element SQL type of the
 * column: long[] for BIGINT, DATE, TIME and TIMESTAMP (with nanos beside), int[], short[], byte[],
 * boolean[], float[] for REAL, double[] for DOUBLE and FLOAT, BigDecimal[] for DECIMAL and NUMERIC,
 * String[] for the text types.
 */
public class DbArray extends DbValue {
	private Object value;
	/**
	 * setElements fills this only for TIMESTAMP columns and sets it null for every other type.
	 * Index i belongs to element i of value.
	 */
	private int[] nanos;

	public DbArray() {
	}

	public DbArray(DbColDesc desc) {
		super(desc);
	}

	public Object getValue() {
		return value;
	}

	public int[] getNanos() {
		return nanos;
	}

	public void setNanos(int[] n) {
		nanos = n;
	}

	/**
	 * Takes the first length elements of the primitive array arr.
	 */
	public void setValue(Object arr, int length) {
		if (arr == null) {
			setNull();
			return;
		}
		// A different length copies into a new array of the same component type, truncating or
		// padding. A 5-element long[] with length 3 keeps elements 0 to 2; with length 7 it adds
		// two zeros, or two nulls for object arrays. Nanos are resized the same way. When the
		// lengths match, the caller's own array is kept as it is.
		if (Array.getLength(arr) != length) {
			Object o = Array.newInstance(arr.getClass().getComponentType(), length);
			System.arraycopy(arr, 0, o, 0, Math.min(length, Array.getLength(arr)));
			arr = o;
			if (nanos != null && nanos.length != length) {
				int[] n = new int[length];
				System.arraycopy(nanos, 0, n, 0, Math.min(length, nanos.length));
				nanos = n;
			}
		}
		value = arr;
		bNull = false;
	}

	public void setNull() {
		// Drops both arrays after the superclass marks the value null.
		super.setNull();
		value = null;
		nanos = null;
	}

	/**
	 * Takes the elements of a JDBC array, converted to this column's element type.
	 */
	public void set(java.sql.Array a) throws SQLException {
		if (a == null)
			setNull();
		else
			setElements(a.getArray());
	}

	/**
	 * The cast requires the argument to also be a java.sql.Array; any other object throws
	 * ClassCastException rather than DSException.
	 */
	public void set(com.mirevo.api.datatypes.Array a) throws jet.dataengine.api.DSException {
		try {
			set((java.sql.Array) a);
		} catch (SQLException e) {
			throw new jet.dataengine.api.DSException(5859, new Object[] { "array" }, e);
		}
	}

	/**
	 * Takes the elements of an array object (primitive or object elements).
	 */
	protected void setElements(Object src) {
		if (src == null) {
			setNull();
			return;
		}
		// The new array has exactly n elements, so the resizing in setValue never runs on this
		// path.
		int n = Array.getLength(src);
		Object dst = newArray(n);
		// Only TIMESTAMP gets nanos; for any other type the old nanos are replaced by null.
		int[] ns = getSqlType() == Types.TIMESTAMP ? new int[n] : null;
		for (int i = 0; i < n; i++)
			put(dst, ns, i, Array.get(src, i));
		nanos = ns;
		setValue(dst, n);
	}

	private Object newArray(int n) {
		switch (getSqlType()) {
		case Types.BIGINT: case Types.DATE: case Types.TIME: case Types.TIMESTAMP: return new long[n];
		case Types.INTEGER: return new int[n];
		case Types.SMALLINT: return new short[n];
		case Types.TINYINT: return new byte[n];
		case Types.BIT: case Types.BOOLEAN: return new boolean[n];
		case Types.REAL: return new float[n];
		case Types.FLOAT: case Types.DOUBLE: return new double[n];
		case Types.DECIMAL: case Types.NUMERIC: return new BigDecimal[n];
		// Text types and any type not listed above, such as CLOB, store String elements.
		default: return new String[n];
		}
	}

	private void put(Object dst, int[] ns, int i, Object e) {
		if (dst instanceof String[]) {
			((String[]) dst)[i] = e == null ? null : e.toString();
			return;
		}
		// A null element leaves the array's default at that index: 0, false, or null for
		// BigDecimal.
		if (e == null)
			return;
		// BigDecimal elements come from trimmed text; text that is not a number throws
		// NumberFormatException. For boolean, a Number counts as true when its intValue is
		// non-zero, so 0.5 gives false. Text is true only for "true", ignoring case, so "yes"
		// gives false.
		if (dst instanceof BigDecimal[]) {
			((BigDecimal[]) dst)[i] = e instanceof BigDecimal ? (BigDecimal) e : new BigDecimal(e.toString().trim());
		} else if (dst instanceof boolean[]) {
			((boolean[]) dst)[i] = e instanceof Boolean ? ((Boolean) e).booleanValue()
					: e instanceof Number ? ((Number) e).intValue() != 0 : Boolean.valueOf(e.toString().trim()).booleanValue();
		} else if (dst instanceof long[] && e instanceof java.util.Date) {
			((long[]) dst)[i] = ((java.util.Date) e).getTime();
			// A Timestamp keeps its own nanos. For a plain Date the millis past the second become
			// nanos: getTime 1500 gives 500 × 1000000 = 500000000. floorMod keeps dates before
			// 1970 non-negative, so -1 gives 999000000.
			if (ns != null)
				ns[i] = e instanceof java.sql.Timestamp ? ((java.sql.Timestamp) e).getNanos()
						: (int) Math.floorMod(((java.util.Date) e).getTime(), 1000L) * 1000000;
		} else if (dst instanceof long[] && !(e instanceof Number) && getSqlType() != Types.BIGINT) {
			// Non-number elements of DATE, TIME or TIMESTAMP columns are parsed by a throwaway
			// value of the same SQL type. The DbTimestamp cast below runs only when ns exists,
			// which means a TIMESTAMP column.
			DbDateTime d = (DbDateTime) DbValue.makeDbValue(new DbColDesc(null, getSqlType(), 0, 0, 1));
			d.setValue(e.toString());
			((long[]) dst)[i] = d.get();
			if (ns != null)
				ns[i] = ((DbTimestamp) d).getNanos();
		} else {
			// Text becomes a BigDecimal and is then narrowed by Java's primitive conversion; for
			// example, 300 stored into byte[] becomes 44.
			Number num = e instanceof Number ? (Number) e : new BigDecimal(e.toString().trim());
			if (dst instanceof long[]) ((long[]) dst)[i] = num.longValue();
			else if (dst instanceof int[]) ((int[]) dst)[i] = num.intValue();
			else if (dst instanceof short[]) ((short[]) dst)[i] = num.shortValue();
			else if (dst instanceof byte[]) ((byte[]) dst)[i] = num.byteValue();
			else if (dst instanceof float[]) ((float[]) dst)[i] = num.floatValue();
			else if (dst instanceof double[]) ((double[]) dst)[i] = num.doubleValue();
		}
	}

	/**
	 * A DbArray source is converted again to this column's element type. Its nanos replace the
	 * derived ones only when both sides have nanos of equal length. Any other value goes through
	 * its text.
	 */
	protected void assign(DbValue v) {
		if (v instanceof DbArray) {
			DbArray a = (DbArray) v;
			setElements(a.value);
			if (a.nanos != null && nanos != null && a.nanos.length == nanos.length)
				nanos = a.nanos.clone();
		} else
			setValue(v.toString());
	}

	/**
	 * Takes the elements from comma-separated text.
	 */
	public void setValue(String s) {
		// StringTokenizer skips empty tokens, so "1,,2" gives two elements and "" gives an empty
		// array rather than null. Tokens are trimmed, and no quoting is recognised.
		if (s == null) {
			setNull();
			return;
		}
		Vector v = new Vector();
		StringTokenizer st = new StringTokenizer(s, ",");
		while (st.hasMoreTokens())
			v.addElement(st.nextToken().trim());
		setElements(v.toArray());
	}

	public Object clone() {
		DbArray a = (DbArray) super.clone();
		// A new array of the same component type holds the elements, so the copy can be changed
		// apart from the original. String and BigDecimal element objects are shared, and those
		// types are immutable.
		if (value != null) {
			int n = Array.getLength(value);
			a.value = Array.newInstance(value.getClass().getComponentType(), n);
			System.arraycopy(value, 0, a.value, 0, n);
		}
		if (nanos != null)
			a.nanos = nanos.clone();
		return a;
	}

	/**
	 * The elements separated by commas.
	 */
	public String toString() {
		if (bNull || value == null)
			return "";
		StringBuffer sb = new StringBuffer();
		int n = Array.getLength(value);
		int type = getSqlType();
		for (int i = 0; i < n; i++) {
			if (i > 0)
				sb.append(',');
			Object e = Array.get(value, i);
			// Long elements of date types are shown as java.sql Date, Time or Timestamp text, and
			// a timestamp regains its nanos when they exist. BIGINT Longs print as plain numbers.
			if (e instanceof Long && (type == Types.DATE || type == Types.TIME || type == Types.TIMESTAMP)) {
				long ms = ((Long) e).longValue();
				e = type == Types.DATE ? new java.sql.Date(ms) : type == Types.TIME ? (Object) new java.sql.Time(ms)
						: new java.sql.Timestamp(ms);
				if (type == Types.TIMESTAMP && nanos != null && i < nanos.length)
					((java.sql.Timestamp) e).setNanos(nanos[i]);
			}
			sb.append(e);
		}
		return sb.toString();
	}
}
