/*
 * Stores a DATE as the epoch milliseconds inherited from DbDateTime and exposes them as
 * java.sql.Date; text goes through the inherited parse with this class's pattern list, and a null
 * value reads back as null or an empty string.
 */
package jet.connect;

import java.sql.Date;

/**
 * A DATE value.
 */
public class DbDate extends DbDateTime {
	/**
	 * Tried in order; the first pattern whose parse consumes the whole trimmed text wins.
	 */
	private static final String[] PATTERNS = { "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss.SSS",
			"MM/dd/yyyy", "yyyy/MM/dd" };

	public DbDate() {
		super(DbValue.DATE_DESC);
	}

	public DbDate(DbColDesc desc) {
		super(desc);
	}

	public DbDate(Date d) {
		this();
		// A null argument leaves the value null.
		if (d != null)
			set(d.getTime());
	}

	public Date getDate() {
		return bNull ? null : new Date(value);
	}

	public java.util.Date toUtilDate() {
		return getDate();
	}

	public void setValue(String s) {
		parse(s, PATTERNS);
	}

	public String toString() {
		return bNull ? "" : getDate().toString();
	}
}
