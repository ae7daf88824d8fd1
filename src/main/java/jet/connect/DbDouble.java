/*
 * Holds a double value for DOUBLE and FLOAT columns; setNull only raises the null marker, so the
 * field keeps its last number.
 */
package jet.connect;

/**
 * A DOUBLE or FLOAT value.
 */
public class DbDouble extends DbNumber {
	public double value;

	public DbDouble() {
	}

	public DbDouble(DbColDesc desc) {
		super(desc);
	}

	public double get() {
		return value;
	}

	public void set(double v) {
		value = v;
		bNull = false;
	}

	public double doubleValue() {
		return value;
	}

	public long longValue() {
		// The cast truncates toward zero, e.g. -2.7 gives -2, and NaN gives 0.
		return (long) value;
	}

	protected void assignNumber(DbNumber n) {
		set(n.doubleValue());
	}

	public void setValue(String s) {
		if (s == null) {
			setNull();
			return;
		}
		set(Double.parseDouble(s.trim()));
	}

	public String toString() {
		return bNull ? "" : String.valueOf(value);
	}
}
