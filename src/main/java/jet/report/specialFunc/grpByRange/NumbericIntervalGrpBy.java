package jet.report.specialFunc.grpByRange;

import jet.controls.JetBoolean;
import jet.controls.JetDoubleNumber;

/**
 * Groups numbers by ranges of the interval starting at the start line, or, with
 * valueChangedInterval, starts a new group whenever the value moves by more than the interval
 * (up only, when increasedInterval is set).
 */
public class NumbericIntervalGrpBy extends GroupByRange {
	public JetDoubleNumber startLine = new JetDoubleNumber(this, "StartLine");
	public JetBoolean valueChangedInterval = new JetBoolean(this, "ValueChangedInterval", false);
	public JetBoolean increasedInterval = new JetBoolean(this, "IncreasedInterval", false);

	public int getGroupByRangeType() {
		return 2;
	}

	public Number getStartLine() {
		// Always a Double, so it has the same Number type as getInterval.
		return Double.valueOf(startLine.doubleValue());
	}

	public boolean isValueChangedInterval() {
		return valueChangedInterval.get();
	}

	public boolean isIncreasedInterval() {
		return increasedInterval.get();
	}

	public String getInstancePrefix() {
		return "NumbericIntervalGrpBy";
	}
}
