/*
 * Moves values between DbValue types and JDBC. bind and call turn SQL text or a stored procedure
 * into statement text with ? placeholders and append one value per placeholder, in order, to the
 * caller's Vector; setValue then puts each value into a PreparedStatement, and getValue reads
 * result columns back into DbValues. The caller must keep the Vector in step with the text: its
 * k-th element belongs to the k-th placeholder.
 */
package jet.dataservice;

import java.lang.reflect.Array;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.dataengine.api.query.ParameterValueList;
import jet.datasource.hds.ArrayImpl;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.universe.JetUProcParameter;
import jet.universe.JetUProcedure;

/**
 * Parameters of SQL as statement values, and column values read into DbValues.
 */
class SqlParams {
	/**
	 * Replaces each reference @name or :name (name plain or double-quoted) of a known parameter,
	 * outside quotes, by a ? placeholder (one per value of a multi-valued parameter) and adds the
	 * values in order to out.
	 */
	static String bind(String sql, ParameterValueList params, Vector out) {
		// With no parameters or no SQL the text comes back unchanged and out gets nothing.
		if (params == null || sql == null)
			return sql;
		StringBuffer sb = new StringBuffer();
		int n = sql.length();
		for (int i = 0; i < n; i++) {
			char c = sql.charAt(i);
			// Single-quoted literals are copied whole, so an @ or : inside a string is never a
			// reference; an unclosed quote copies to the end of the text.
			if (c == '\'') {
				int j = sql.indexOf('\'', i + 1);
				j = j < 0 ? n - 1 : j;
				sb.append(sql, i, j + 1);
				i = j;
				continue;
			}
			// A mark next to another colon is not a reference, so a cast like x::int keeps both
			// colons; a mark at the last character is not one either.
			boolean ref = (c == '@' || c == ':') && i + 1 < n && (i == 0 || sql.charAt(i - 1) != ':')
					&& sql.charAt(i + 1) != ':';
			if (ref) {
				int j = i + 1;
				String name;
				// A double-quoted name runs to the next double quote; without a closing quote the
				// name is null and the mark is copied as plain text.
				if (sql.charAt(j) == '"') {
					int e = sql.indexOf('"', j + 1);
					name = e < 0 ? null : sql.substring(j + 1, e);
					j = e + 1;
				} else {
					while (j < n && (Character.isLetterOrDigit(sql.charAt(j)) || sql.charAt(j) == '_'))
						j++;
					// A plain name is letters, digits and underscores; in "id = :id2 AND" the name
					// is id2, and a bare @ gives no name.
					name = j > i + 1 ? sql.substring(i + 1, j) : null;
				}
				// Names not found in params are left in the text as written.
				ParamDesc p = name == null ? null : params.getParameter(name);
				if (p != null) {
					// Each value gets its own placeholder: a parameter with three array values
					// gives "?, ?, ?" and three entries in out.
					Object[] vals = values(p.getValue());
					for (int k = 0; k < vals.length; k++) {
						sb.append(k == 0 ? "?" : ", ?");
						out.addElement(vals[k]);
					}
					// An empty array still gives one ? bound to null, so the placeholder count and
					// out stay in step.
					if (vals.length == 0) {
						sb.append('?');
						out.addElement(null);
					}
					// j is one past the name or its closing quote, so after the loop's i++
					// scanning resumes right after the reference.
					i = j - 1;
					continue;
				}
			}
			// Double-quoted identifiers are copied whole, so nothing inside them is taken as a
			// reference.
			if (c == '"') {
				int j = sql.indexOf('"', i + 1);
				j = j < 0 ? n - 1 : j;
				sb.append(sql, i, j + 1);
				i = j;
				continue;
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * The call of a stored procedure with a ? per parameter; adds the value of each to out: the
	 * run's parameter the procedure parameter is named for, else the procedure parameter's value.
	 */
	static String call(JetUProcedure proc, ParameterValueList params, Vector out) {
		// Builds JDBC escape syntax such as {call q.o.name(?, ?)}; a null or empty qualifier or
		// owner is left out together with its dot.
		StringBuffer sb = new StringBuffer("{call ");
		String[] parts = { proc.getQualifier(), proc.getOwner() };
		for (int i = 0; i < parts.length; i++)
			if (parts[i] != null && parts[i].length() > 0)
				sb.append(parts[i]).append('.');
		sb.append(proc.getProcedureName()).append('(');
		Vector v = proc.getParameters();
		for (int i = 0; i < v.size(); i++) {
			JetUProcParameter p = (JetUProcParameter) v.elementAt(i);
			// Matched by the procedure parameter's resource name; when no run parameter matches
			// and getbNull is set, the value is null instead of the procedure parameter's value.
			ParamDesc d = params == null ? null : params.getParameter(p.getResourceName());
			sb.append(i == 0 ? "?" : ", ?");
			out.addElement(d != null ? (Object) d.getValue() : p.getbNull() ? null : p.getValue());
		}
		return sb.append(")}").toString();
	}

	/**
	 * Splits a parameter value into one object per placeholder: the elements of an fArray or
	 * DbArray, or else the value alone. A null array gives no elements, and a null v gives one
	 * null element.
	 */
	private static Object[] values(DbValue v) {
		if (v instanceof fArray) {
			DbValue[] a = ((fArray) v).value;
			return a == null ? new Object[0] : a;
		}
		if (v instanceof DbArray) {
			Object a = ((DbArray) v).getValue();
			Object[] r = new Object[a == null ? 0 : Array.getLength(a)];
			for (int i = 0; i < r.length; i++)
				r[i] = Array.get(a, i);
			return r;
		}
		return new Object[] { v };
	}

	/**
	 * Objects that are not DbValues, such as array elements, go through setObject; a null is sent
	 * as a VARCHAR null.
	 */
	static void setValue(PreparedStatement st, int i, Object o) throws SQLException {
		if (!(o instanceof DbValue)) {
			if (o == null)
				st.setNull(i, Types.VARCHAR);
			else
				st.setObject(i, o);
			return;
		}
		DbValue v = (DbValue) o;
		if (v.isNull())
			st.setNull(i, v.getSqlType() == Types.NULL ? Types.VARCHAR : v.getSqlType());
		else if (v instanceof DbInteger) st.setInt(i, ((DbInteger) v).get());
		else if (v instanceof DbBigInt) st.setLong(i, ((DbBigInt) v).get());
		else if (v instanceof DbSmallInt) st.setShort(i, ((DbSmallInt) v).get());
		else if (v instanceof DbTinyInt) st.setByte(i, ((DbTinyInt) v).get());
		else if (v instanceof DbDouble) st.setDouble(i, ((DbDouble) v).get());
		else if (v instanceof DbReal) st.setFloat(i, ((DbReal) v).get());
		else if (v instanceof DbDecimal) st.setBigDecimal(i, ((DbDecimal) v).get());
		else if (v instanceof DbBit) st.setBoolean(i, ((DbBit) v).get());
		else if (v instanceof DbDate) st.setDate(i, ((DbDate) v).getDate());
		else if (v instanceof DbTime) st.setTime(i, ((DbTime) v).getTime());
		else if (v instanceof DbTimestamp) st.setTimestamp(i, ((DbTimestamp) v).getTimestamp());
		else if (v instanceof DbBinary) st.setBytes(i, ((DbBinary) v).get());
		else if (v instanceof DbChar) st.setString(i, ((DbChar) v).get());
		else st.setObject(i, ArrayImpl.toObject(v) == null ? v.toString() : ArrayImpl.toObject(v));
	}

	/** Reads result column col into v, converting to v's kind. */
	static void getValue(ResultSet rs, int col, DbValue v) throws SQLException {
		// An array column is passed to the DbArray as the driver's java.sql.Array object, and the
		// method returns before the null check below.
		if (v instanceof DbArray) {
			((DbArray) v).set(rs.getArray(col));
			return;
		}
		if (v instanceof DbInteger) ((DbInteger) v).set(rs.getInt(col));
		else if (v instanceof DbBigInt) ((DbBigInt) v).set(rs.getLong(col));
		else if (v instanceof DbSmallInt) ((DbSmallInt) v).set(rs.getShort(col));
		else if (v instanceof DbTinyInt) ((DbTinyInt) v).set(rs.getByte(col));
		else if (v instanceof DbDouble) ((DbDouble) v).set(rs.getDouble(col));
		else if (v instanceof DbReal) ((DbReal) v).set(rs.getFloat(col));
		else if (v instanceof DbDecimal) ((DbDecimal) v).set(rs.getBigDecimal(col));
		else if (v instanceof DbBit) ((DbBit) v).set(rs.getBoolean(col));
		else if (v instanceof DbTimestamp) {
			// Sets milliseconds and nanos separately so fractions below a millisecond survive; a
			// null timestamp leaves v unchanged until wasNull marks it null.
			java.sql.Timestamp t = rs.getTimestamp(col);
			if (t != null) {
				((DbTimestamp) v).set(t.getTime());
				((DbTimestamp) v).setNanos(t.getNanos());
			}
		} else if (v instanceof DbDate) {
			java.sql.Date d = rs.getDate(col);
			if (d != null)
				((DbDate) v).set(d.getTime());
		} else if (v instanceof DbTime) {
			java.sql.Time t = rs.getTime(col);
			if (t != null)
				((DbTime) v).set(t.getTime());
		} else if (v instanceof DbBinary) ((DbBinary) v).set(rs.getBytes(col));
		else if (v instanceof DbChar) ((DbChar) v).set(rs.getString(col));
		else {
			// Kinds not listed above take the column's text through setValue.
			Object o = rs.getObject(col);
			if (o != null)
				v.setValue(o.toString());
		}
		// The primitive getters return 0 or false for SQL NULL, so without this check a NULL would
		// be read as 0.
		if (rs.wasNull())
			v.setNull();
	}
}
