package jet.connect;

import java.math.BigDecimal;

/**
 * A numeric value.
 */
public abstract class DbNumber extends DbValue {
	protected DbNumber() {
	}

	protected DbNumber(DbColDesc desc) {
		super(desc);
	}

	public abstract double doubleValue();

	public abstract long longValue();

	public int intValue() {
		return (int) longValue();
	}

	public float floatValue() {
		return (float) doubleValue();
	}

	/**
	 * The exact value where the kind allows; integer kinds and decimals compare without loss.
	 */
	protected BigDecimal decimalValue() {
		// Going through Double.toString makes 0.1 compare as 0.1 and not as its binary expansion.
		return isIntegral() ? BigDecimal.valueOf(longValue()) : new BigDecimal(Double.toString(doubleValue()));
	}

	protected boolean isIntegral() {
		return false;
	}

	/**
	 * Compares the numeric values; a null value sorts first. Returns -1, 0 or 1.
	 */
	public int compare(DbNumber n) {
		boolean n1 = isNull(), n2 = n == null || n.isNull();
		if (n1 || n2)
			return n1 == n2 ? 0 : (n1 ? -1 : 1);
		// Two integral kinds compare as longs, which stays exact beyond 2^53.
		if (isIntegral() && n.isIntegral())
			return Long.compare(longValue(), n.longValue());
		double d1 = doubleValue(), d2 = n.doubleValue();
		// BigDecimal cannot hold NaN or infinity; Double.compare places NaN above positive
		// infinity.
		if (Double.isNaN(d1) || Double.isNaN(d2) || Double.isInfinite(d1) || Double.isInfinite(d2))
			return Integer.signum(Double.compare(d1, d2));
		return decimalValue().compareTo(n.decimalValue());
	}

	protected void assign(DbValue v) {
		// A bit is taken as the number 1 or 0.
		if (v instanceof DbNumber)
			assignNumber((DbNumber) v);
		else if (v instanceof DbBit)
			assignNumber(((DbBit) v).get() ? 1 : 0);
		else
			setValue(v.toString());
	}

	/** Takes a non-null number. */
	protected void assignNumber(DbNumber n) {
		setValue(n.toString());
	}

	/**
	 * Wraps the int so that the subclass's own assignNumber does the conversion.
	 */
	private void assignNumber(int i) {
		DbInteger v = new DbInteger(DbValue.INTEGER_DESC);
		v.set(i);
		assignNumber(v);
	}
}
