/*
 * Finds the start of the interval a date falls in by counting whole steps of interval units from
 * the benchmark in the chosen time zone; a value that is not a date gets no key.
 */
package jet.formula;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Groups dates into intervals of a unit from a benchmark point; the key is the start of the
 * interval. Units: 1 second, 2 minute, 5 hour, 10 day, 12 week (from the first day of week),
 * 13 month, 20 quarter, 21 half year, 22 year; others count in days.
 */
public class SpecFormulaDateTime extends SpecFormulaInfo {
	private long benchmark;
	private int interval = 1, unit = 10, firstDayOfWeek = Calendar.SUNDAY, zoneOffset;
	private boolean useZoneOffset;

	public int getType() {
		return 2;
	}

	public void setBenchmarkPoint(long t) {
		benchmark = t;
	}

	public void setInterval(int i) {
		interval = Math.max(1, i);
	}

	public int getUnit() {
		return unit;
	}

	public void setUnit(int u) {
		unit = u;
	}

	public void setFirstDayOfWeek(int d) {
		firstDayOfWeek = d;
	}

	public void setUseZoneOffset(boolean b) {
		useZoneOffset = b;
	}

	public void setZoneOffset(int offset) {
		zoneOffset = offset;
	}

	private Calendar calendar() {
		Calendar c = useZoneOffset ? Calendar.getInstance(new java.util.SimpleTimeZone(zoneOffset, "")) : Calendar
				.getInstance(TimeZone.getDefault());
		c.setFirstDayOfWeek(firstDayOfWeek);
		return c;
	}

	public Object key(Object value) {
		if (!(value instanceof java.util.Date))
			return null;
		long t = ((java.util.Date) value).getTime();
		long ms = unit == 1 ? 1000L : unit == 2 ? 60000L : unit == 5 ? 3600000L : 86400000L;
		// Month-based units step in calendar months because months differ in length; the other
		// units use fixed millisecond spans.
		int months = unit == 13 ? 1 : unit == 20 ? 3 : unit == 21 ? 6 : unit == 22 ? 12 : 0;
		Calendar b = calendar(), c = calendar();
		b.setTimeInMillis(benchmark);
		c.setTimeInMillis(t);
		if (months > 0) {
			// Example: benchmark Jan 15, quarters, interval 1, date Apr 10. diff is 3, so n is 1
			// and the start is Apr 15; that is later than the date, so stepping back once gives
			// Jan 15.
			int diff = (c.get(Calendar.YEAR) - b.get(Calendar.YEAR)) * 12 + c.get(Calendar.MONTH) - b.get(Calendar.MONTH);
			int n = Math.floorDiv(diff, months * interval);
			b.add(Calendar.MONTH, n * months * interval);
			if (b.getTimeInMillis() > t) {
				b.setTimeInMillis(benchmark);
				b.add(Calendar.MONTH, (n - 1) * months * interval);
			}
			return new java.sql.Timestamp(b.getTimeInMillis());
		}
		if (unit == 12) {
			ms = 7 * 86400000L;
			// Weeks count from the benchmark moved to the first day of week within its own week.
			b.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);
		}
		long span = ms * interval;
		// floorDiv puts dates before the start into earlier intervals: one hour before it, with
		// days as the unit, gives n of -1.
		long n = Math.floorDiv(t - b.getTimeInMillis(), span);
		return new java.sql.Timestamp(b.getTimeInMillis() + n * span);
	}
}
