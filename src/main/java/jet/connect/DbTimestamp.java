/*
 * Keeps a TIMESTAMP as epoch milliseconds plus nanoseconds within the second, held in step: set
 * derives the nanos from the milliseconds, and setNanos rewrites the sub-second milliseconds from
 * the nanos. Text is tried first as JDBC timestamp escape format, then against the pattern list.
 */
package jet.connect;

import java.sql.Timestamp;

/**
 * A TIMESTAMP value: milliseconds since the epoch and the nanoseconds of its second.
 */
public class DbTimestamp extends DbDateTime {
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy" };
	private int nanos;

	/**
	 * Unlike the other constructors, leaves the descriptor null, so getSqlType reports Types.NULL.
	 */
	public DbTimestamp() {
	}

	public DbTimestamp(DbColDesc desc) {
		super(desc);
	}

	public void set(long millis) {
		super.set(millis);
		// floorMod keeps the remainder non-negative before the epoch: -1 ms gives 999 ms, that is
		// 999000000 nanos.
		nanos = (int) Math.floorMod(millis, 1000L) * 1000000;
	}

	public int getNanos() {
		return nanos;
	}

	/**
	 * Sets the nanoseconds of the current second; the milliseconds follow them.
	 */
	public void setNanos(int n) {
		nanos = n;
		// Example: value 1500 and n = 250000000 give 1000 + 250 = 1250; digits below a millisecond
		// stay only in nanos.
		value = Math.floorDiv(value, 1000L) * 1000 + n / 1000000;
	}

	public Timestamp getTimestamp() {
		if (bNull)
			return null;
		Timestamp t = new Timestamp(value);
		t.setNanos(nanos);
		return t;
	}

	public java.util.Date toUtilDate() {
		return getTimestamp();
	}

	protected void assign(DbValue v) {
		super.assign(v);
		// After the inherited copy of the milliseconds, the nanos are copied too, so precision
		// below a millisecond is kept.
		if (v instanceof DbTimestamp)
			setNanos(((DbTimestamp) v).getNanos());
	}

	public void setValue(String s) {
		if (s == null) {
			setNull();
			return;
		}
		try {
			Timestamp t = Timestamp.valueOf(s.trim());
			set(t.getTime());
			// getTime already carries the milliseconds; setNanos restores the full nanosecond
			// part.
			setNanos(t.getNanos());
		} catch (IllegalArgumentException e) {
			// The untrimmed text is passed, since parse trims it itself.
			parse(s, PATTERNS);
		}
	}

	public String toString() {
		return bNull ? "" : getTimestamp().toString();
	}
}
