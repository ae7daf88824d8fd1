/*
 * Holds a float value for REAL columns; it is not integral, so comparisons with other kinds go
 * through doubleValue and decimalValue.
 */
package jet.connect;

/**
 * A REAL value.
 */
public class DbReal extends DbNumber {
	public float value;

	public DbReal() {
	}

	public DbReal(DbColDesc desc) {
		super(desc);
	}

	public float get() {
		return value;
	}

	public void set(float v) {
		value = v;
		bNull = false;
	}

	public float floatValue() {
		return value;
	}

	public double doubleValue() {
		return value;
	}

	public long longValue() {
		return (long) value;
	}

	/**
	 * Takes the source's floatValue, so doubles lose precision and integers above 2^24 may round.
	 */
	protected void assignNumber(DbNumber n) {
		set(n.floatValue());
	}

	public void setValue(String s) {
		if (s == null) {
			setNull();
			return;
		}
		set(Float.parseFloat(s.trim()));
	}

	public String toString() {
		return bNull ? "" : String.valueOf(value);
	}
}
