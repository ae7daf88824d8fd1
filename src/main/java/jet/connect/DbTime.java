/*
 * Stores a TIME as epoch milliseconds and exposes them as java.sql.Time; text goes through the
 * inherited parse with this class's patterns, and a null value reads back as null or an empty
 * string.
 */
package jet.connect;

import java.sql.Time;

/**
 * A TIME value.
 */
public class DbTime extends DbDateTime {
	/**
	 * Accepts a time with or without seconds or milliseconds, or a full date and time whose date
	 * part stays in the milliseconds.
	 */
	private static final String[] PATTERNS = { "HH:mm:ss", "HH:mm:ss.SSS", "HH:mm", "yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd HH:mm:ss.SSS" };

	public DbTime() {
		super(DbValue.TIME_DESC);
	}

	public DbTime(DbColDesc desc) {
		super(desc);
	}

	public DbTime(Time t) {
		this();
		if (t != null)
			set(t.getTime());
	}

	public Time getTime() {
		return bNull ? null : new Time(value);
	}

	public java.util.Date toUtilDate() {
		return getTime();
	}

	public void setValue(String s) {
		parse(s, PATTERNS);
	}

	public String toString() {
		return bNull ? "" : getTime().toString();
	}
}
