/*
 * Holds an int value for INTEGER columns; isIntegral returning true lets DbNumber.compare compare
 * two integer kinds as longs and keeps decimalValue exact.
 */
package jet.connect;

/**
 * A INTEGER value.
 */
public class DbInteger extends DbNumber {
	public int value;

	public DbInteger() {
	}

	public DbInteger(DbColDesc desc) {
		super(desc);
	}

	public int get() {
		return value;
	}

	public void set(int v) {
		value = v;
		bNull = false;
	}

	public int intValue() {
		return value;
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

	protected void assignNumber(DbNumber n) {
		set((int) n.longValue());
	}

	/**
	 * parseInt throws NumberFormatException, an IllegalArgumentException, for text that is not a
	 * whole number within int range.
	 */
	public void setValue(String s) {
		if (s == null) {
			setNull();
			return;
		}
		set(Integer.parseInt(s.trim()));
	}

	public String toString() {
		return bNull ? "" : String.valueOf(value);
	}
}
