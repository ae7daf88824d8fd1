/*
 * Holds a list of DbValue elements plus an all marker, with bNull kept in step with the list;
 * setValue parses comma-separated text into elements of the descriptor's type.
 */
package jet.formula;

import jet.connect.DbColDesc;
import jet.connect.DbValue;

/**
 * An array value of the formula language (a multi-valued parameter, say); "all" stands for
 * every value.
 */
public class fArray extends DbValue {
	public DbValue[] value;
	private boolean all;

	public fArray() {
	}

	public fArray(DbColDesc desc) {
		super(desc);
	}

	public fArray(DbColDesc desc, DbValue[] values) {
		super(desc);
		set(values);
	}

	public void set(DbValue[] values) {
		value = values;
		bNull = values == null;
	}

	public boolean isAll() {
		return all;
	}

	public void setAll(boolean b) {
		all = b;
		if (b)
			bNull = false;
	}

	public int size() {
		return value == null ? 0 : value.length;
	}

	/** Reads a comma separated list, each item as the descriptor's type asks. */
	public void setValue(String s) {
		if (s == null) {
			setNull();
			return;
		}
		// Empty text gives a non-null array with no elements; "1, 2" gives two items, each trimmed
		// before parsing.
		String[] p = s.length() == 0 ? new String[0] : s.split(",");
		DbValue[] v = new DbValue[p.length];
		for (int i = 0; i < p.length; i++) {
			// Each element gets its own copy of the descriptor with the array flag off, or the
			// plain character descriptor when none is set.
			DbColDesc d = desc == null ? DbValue.CHAR_DESC : new DbColDesc(desc);
			if (desc != null)
				d.setArray(false);
			v[i] = DbValue.makeDbValue(d);
			v[i].setValue(p[i].trim());
		}
		set(v);
	}

	public void setNull() {
		super.setNull();
		value = null;
		all = false;
	}

	public Object clone() {
		fArray a = (fArray) super.clone();
		// Elements are cloned as well, so changing the copy's elements leaves this array's
		// elements untouched.
		if (value != null) {
			a.value = new DbValue[value.length];
			for (int i = 0; i < value.length; i++)
				a.value[i] = value[i] == null ? null : (DbValue) value[i].clone();
		}
		return a;
	}

	public String toString() {
		if (all)
			return "All";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; value != null && i < value.length; i++)
			sb.append(i > 0 ? "," : "").append(value[i]);
		return sb.toString();
	}
}
