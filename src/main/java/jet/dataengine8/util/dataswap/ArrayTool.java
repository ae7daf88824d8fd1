/*
 * Converts a result column array to bytes and back, and both methods must keep the same layout.
 * array2Bytes writes the base type, the count and each element's text, turning dates and
 * date-typed numbers into the engine's date values first. bytes2Array reads that layout and
 * rebuilds a DbArray from the texts, so each element comes back only as its text.
 */
package jet.dataengine8.util.dataswap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.mirevo.api.datatypes.Array;

import jet.connect.DbArray;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.datasource.hds.ArrayImpl;
import jet.ie.ArrayBaseDbArray;

/**
 * Arrays as bytes: the base SQL type, the element count, then each element as a null flag byte
 * and its text.
 */
public class ArrayTool {
	public static byte[] array2Bytes(Array a) throws DSException {
		try {
			Object o = a.getArray();
			// A null array is written as zero elements, so it comes back as an empty array rather
			// than null.
			int n = o == null ? 0 : java.lang.reflect.Array.getLength(o);
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bo);
			out.writeInt(a.getBaseType());
			out.writeInt(n);
			for (int i = 0; i < n; i++) {
				Object e = java.lang.reflect.Array.get(o, i);
				int t = a.getBaseType();
				boolean dateType = t == java.sql.Types.DATE || t == java.sql.Types.TIME || t == java.sql.Types.TIMESTAMP;
				// For DATE, TIME or TIMESTAMP base types, a number is taken as milliseconds since
				// the epoch.
				if (dateType && e instanceof Number)
					e = new java.util.Date(((Number) e).longValue());
				if (e instanceof java.util.Date)
					e = ArrayImpl.toObject(dateValue(t, (java.util.Date) e));
				// Flag 1 marks null, and no text follows it. writeUTF throws on a text over 65535
				// encoded bytes, which ends in the DSException below.
				out.writeByte(e == null ? 1 : 0);
				if (e != null)
					out.writeUTF(e.toString());
			}
			out.flush();
			return bo.toByteArray();
		} catch (Exception e) {
			throw new DSException(5859, new Object[] { "array" }, e);
		}
	}

	private static DbValue dateValue(int type, java.util.Date d) {
		// A one-column description of the type picks the matching DbValue class. If that class is
		// not a DbDateTime, the date's toString text is stored instead.
		DbValue v = DbValue.makeDbValue(new DbColDesc(null, type, 0, 0, 1));
		if (v instanceof jet.connect.DbDateTime)
			((jet.connect.DbDateTime) v).set(d.getTime());
		else
			v.setValue(d.toString());
		return v;
	}

	public static Array bytes2Array(byte[] bytes) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
			// Fields are read in the order array2Bytes wrote them. The array flag makes
			// makeDbValue produce the DbArray that the cast below expects.
			DbColDesc desc = new DbColDesc(null, in.readInt(), 0, 0, 1);
			desc.setArray(true);
			int n = in.readInt();
			java.util.Vector texts = new java.util.Vector();
			for (int i = 0; i < n; i++)
				texts.addElement(in.readByte() == 1 ? null : in.readUTF());
			DbArray v = (DbArray) DbValue.makeDbValue(desc);
			ArrayImpl parsed = new ArrayImpl(desc.getSqlType(), null);
			parsed.setValue(texts);
			v.set(parsed);
			return new ArrayBaseDbArray(v);
		} catch (IOException | java.sql.SQLException e) {
			// Truncated or malformed bytes surface as an unchecked IllegalArgumentException.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}
}
