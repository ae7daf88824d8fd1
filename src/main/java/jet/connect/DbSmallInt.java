/*
 * Holds a short value for SMALLINT columns; isIntegral returning true makes comparisons with other
 * integer kinds use exact long comparison.
 */
package jet.connect;

/**
 * A SMALLINT value.
 */
public class DbSmallInt extends DbNumber {
	public short value;

	public DbSmallInt() {
	}

	public DbSmallInt(DbColDesc desc) {
		super(desc);
	}

	public short get() {
		return value;
	}

	public void set(short v) {
		value = v;
		bNull = false;
	}

	public short shortValue() {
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

	/**
	 * Narrows the source's long to short, so values out of range wrap, e.g. 40000 becomes -25536.
	 */
	protected void assignNumber(DbNumber n) {
		set((short) n.longValue());
	}

	/**
	 * parseShort rejects text outside -32768 to 32767 with NumberFormatException.
	 */
	public void setValue(String s) {
		if (s == null) {
			setNull();
			return;
		}
		set(Short.parseShort(s.trim()));
	}

	public String toString() {
		return bNull ? "" : String.valueOf(value);
	}
}
