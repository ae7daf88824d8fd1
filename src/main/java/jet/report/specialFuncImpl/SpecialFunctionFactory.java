/*
 * Builds date grouping functions with every setting filled in. runtimeTimezone is not set here and
 * keeps its default of false.
 */
package jet.report.specialFuncImpl;

import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy;

/**
 * Makes special functions with their settings.
 */
public class SpecialFunctionFactory {
	public static SpecialFunction createDateIntervalGrpBy(long startLine, long interval, int unit, boolean groupToOthers,
			String othersName, int firstDayOfWeek, int timeZoneOffset) {
		DateTimeIntervalGrpBy f = new DateTimeIntervalGrpBy();
		// The start line is stored as text, and getStartLine reads it back with Long.valueOf.
		f.startLine.set(String.valueOf(startLine));
		// The whole-number interval is widened to the double that the shared interval property
		// holds.
		f.interval.set((double) interval);
		f.intervalUnit.set(unit);
		f.groupToOthers.set(groupToOthers);
		f.othersName.set(othersName);
		f.firstDayOfWeek.set(firstDayOfWeek);
		f.timeZoneOffset.set(timeZoneOffset);
		return f;
	}
}
