package jet.report.specialFunc.grpByRange;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * Groups dates and times by intervals of a unit (the unit code), counted from the start line (a
 * time in milliseconds), in a fixed time zone offset or the runtime time zone.
 */
public class DateTimeIntervalGrpBy extends GroupByRange {
	/**
	 * Kept as the decimal string of a long. getStartLine parses it, so a value that is not a whole
	 * number throws NumberFormatException; the default "0" gives 0.
	 */
	public JetString startLine = new JetString(this, "StartLine", "0");
	public JetNumber intervalUnit = new JetNumber(this, "IntervalUnit", 0);
	public JetNumber firstDayOfWeek = new JetNumber(this, "FirstDayOfWeek", 1);
	public JetNumber timeZoneOffset = new JetNumber(this, "TimeZoneOffset", 0);
	public JetBoolean runtimeTimezone = new JetBoolean(this, "RuntimeTimezone", false);

	public int getGroupByRangeType() {
		return 3;
	}

	public Number getStartLine() {
		// Always a Long, unlike the Double start line of numeric ranges.
		return Long.valueOf(startLine.get());
	}

	public int getIntervalUnit() {
		return intervalUnit.get();
	}

	public int getFirstDayOfWeek() {
		return firstDayOfWeek.get();
	}

	public int getTimeZoneOffset() {
		return timeZoneOffset.get();
	}

	public boolean isRuntimeTimezoneUsed() {
		return runtimeTimezone.get();
	}

	public String getInstancePrefix() {
		return "DateTimeIntervalGrpBy";
	}
}
