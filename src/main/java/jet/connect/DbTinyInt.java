/*
 * Holds a byte value for TINYINT columns; isIntegral returning true makes comparisons with other
 * integer kinds use exact long comparison.
 */
package jet.connect;

/**
 * A TINYINT value.
 */
public class DbTinyInt extends DbNumber {
	public byte value;

	public DbTinyInt() {
	}

	public DbTinyInt(DbColDesc desc) {
		super(desc);
	}

	public byte get() {
		return value;
	}

	public void set(byte v) {
		value = v;
		bNull = false;
	}

	public byte byteValue() {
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
	 * Narrows the source's long to byte, so values out of range wrap, e.g. 200 becomes -56.
	 */
	protected void assignNumber(DbNumber n) {
		set((byte) n.longValue());
	}

	/**
	 * parseByte rejects text outside -128 to 127 with NumberFormatException.
	 */
	public void setValue(String s) {
		if (s == null) {
			setNull();
			return;
		}
		set(Byte.parseByte(s.trim()));
	}

	public String toString() {
		return bNull ? "" : String.valueOf(value);
	}
}
