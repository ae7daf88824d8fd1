/*
 * Holds an exact BigDecimal value; unlike the primitive kinds, setting a null BigDecimal also
 * marks the value null, and the numeric getters return 0 for it.
 */
package jet.connect;

import java.math.BigDecimal;

/**
 * A DECIMAL or NUMERIC value.
 */
public class DbDecimal extends DbNumber {
	public BigDecimal value;

	public DbDecimal() {
	}

	public DbDecimal(DbColDesc desc) {
		super(desc);
	}

	public BigDecimal get() {
		return value;
	}

	public void set(BigDecimal v) {
		value = v;
		bNull = v == null;
	}

	public double doubleValue() {
		return value == null ? 0 : value.doubleValue();
	}

	public long longValue() {
		return value == null ? 0 : value.longValue();
	}

	protected BigDecimal decimalValue() {
		return value;
	}

	/**
	 * Takes the source's decimalValue, so integer kinds arrive exactly and floating kinds arrive
	 * through their Double.toString text.
	 */
	protected void assignNumber(DbNumber n) {
		set(n.decimalValue());
	}

	public void setValue(String s) {
		if (s == null) {
			setNull();
			return;
		}
		set(new BigDecimal(s.trim()));
	}

	public String toString() {
		// toPlainString avoids exponent notation, e.g. 1E+3 prints as 1000.
		return bNull || value == null ? "" : value.toPlainString();
	}
}
