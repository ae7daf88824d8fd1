package jet.connect;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A date, time or timestamp value held as milliseconds since the epoch.
 */
public abstract class DbDateTime extends DbValue {
	/**
	 * Milliseconds since the epoch; meaningless while bNull is true.
	 */
	public long value;

	protected DbDateTime() {
	}

	protected DbDateTime(DbColDesc desc) {
		super(desc);
	}

	public long get() {
		return value;
	}

	public void set(long millis) {
		value = millis;
		bNull = false;
	}

	public abstract Date toUtilDate();

	/**
	 * Numbers are taken as milliseconds; any other kind goes through its text and the subclass
	 * patterns.
	 */
	protected void assign(DbValue v) {
		if (v instanceof DbDateTime)
			set(((DbDateTime) v).get());
		else if (v instanceof DbNumber)
			set(((DbNumber) v).longValue());
		else
			setValue(v.toString());
	}

	/**
	 * Parses text with the first of the patterns that reads all of it.
	 */
	protected void parse(String s, String[] patterns) {
		if (s == null) {
			setNull();
			return;
		}
		String t = s.trim();
		for (int i = 0; i < patterns.length; i++) {
			SimpleDateFormat f = new SimpleDateFormat(patterns[i]);
			// Strict, so fields out of range, such as month 13, fail instead of rolling over.
			f.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = f.parse(t, pos);
			// Requiring the whole text stops a short pattern from matching only the start of a
			// longer value.
			if (d != null && pos.getIndex() == t.length()) {
				set(d.getTime());
				return;
			}
		}
		// No pattern read all of the text; a null text sets null instead of throwing.
		throw new IllegalArgumentException(t);
	}
}
