/*
 * Stores a BIGINT as a public long beside the inherited null flag. Setting any value clears the
 * flag.
 */
package jet.connect;

/**
 * A BIGINT value.
 */
public class DbBigInt extends DbNumber {
	public long value;

	public DbBigInt() {
	}

	public DbBigInt(DbColDesc desc) {
		super(desc);
	}

	public long get() {
		return value;
	}

	public void set(long v) {
		value = v;
		bNull = false;
	}

	public long longValue() {
		return value;
	}

	public double doubleValue() {
		return value;
	}

	protected boolean isIntegral() {
		return true;
	}

	/**
	 * Takes the other number's longValue.
	 */
	protected void assignNumber(DbNumber n) {
		set(n.longValue());
	}

	/**
	 * Trims before parsing, so " 42 " gives 42. "4.2" and "" throw NumberFormatException.
	 */
	public void setValue(String s) {
		if (s == null) {
			setNull();
			return;
		}
		set(Long.parseLong(s.trim()));
	}

	public String toString() {
		return bNull ? "" : String.valueOf(value);
	}
}
