/*
 * Stores a boolean beside the inherited null flag and converts into it from booleans, numbers and
 * several words.
 */
package jet.connect;

/**
 * A BIT or BOOLEAN value.
 */
public class DbBit extends DbValue {
	public boolean value;

	public DbBit() {
	}

	public DbBit(DbColDesc desc) {
		super(desc);
	}

	public boolean get() {
		return value;
	}

	public void set(boolean b) {
		value = b;
		bNull = false;
	}

	/**
	 * Numbers go through doubleValue, so 0.5 gives true.
	 */
	protected void assign(DbValue v) {
		if (v instanceof DbBit)
			set(((DbBit) v).get());
		else if (v instanceof DbNumber)
			set(((DbNumber) v).doubleValue() != 0);
		else
			setValue(v.toString());
	}

	/**
	 * Takes true/false, yes/no, on/off or a number (non-zero is true).
	 */
	public void setValue(String s) {
		if (s == null) {
			setNull();
			return;
		}
		String t = s.trim();
		// Words match ignoring case. Any other text must parse as a double, so " 2 " gives true,
		// while "maybe" throws NumberFormatException.
		if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("yes") || t.equalsIgnoreCase("on"))
			set(true);
		else if (t.equalsIgnoreCase("false") || t.equalsIgnoreCase("no") || t.equalsIgnoreCase("off"))
			set(false);
		else
			set(Double.parseDouble(t) != 0);
	}

	/**
	 * false sorts before true.
	 */
	public int compareTo(DbValue v) {
		if (v instanceof DbBit && !isNull() && !v.isNull())
			return Boolean.compare(value, ((DbBit) v).value);
		return super.compareTo(v);
	}

	public String toString() {
		return bNull ? "" : String.valueOf(value);
	}
}
