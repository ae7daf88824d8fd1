package jet.report.specialFunc.grpByRange;

import jet.controls.JetBoolean;
import jet.controls.JetDoubleNumber;
import jet.controls.JetString;
import jet.report.specialFunc.SpecialFunction;

/**
 * Groups values into ranges of a fixed interval: strings (range type 1), numbers (2) or dates and
 * times (3). Values outside every range go to an "others" group when groupToOthers is set.
 */
public abstract class GroupByRange extends SpecialFunction {
	public JetDoubleNumber interval = new JetDoubleNumber(this, "Interval");
	public JetBoolean groupToOthers = new JetBoolean(this, "GroupToOthers", false);
	public JetString othersName = new JetString(this, "OthersName");

	public int getFunctionType() {
		return 1;
	}

	public abstract int getGroupByRangeType();

	public Number getInterval() {
		// Always a Double, even for a whole interval.
		return Double.valueOf(interval.doubleValue());
	}

	public boolean isGroupingToOthers() {
		return groupToOthers.get();
	}

	public String getOthersGroupingName() {
		return othersName.get();
	}

	/**
	 * A short text of the range, as shown in group lists.
	 */
	public String getSimpleDescription() {
		Number n = getInterval();
		// A whole interval prints without decimals: 5.0 gives "NumbericIntervalGrpBy(5)" and 2.5
		// gives "(2.5)". 1e20 exceeds the long range, so it prints "1.0E20".
		String i = n.doubleValue() == n.longValue() ? String.valueOf(n.longValue()) : n.toString();
		return getInstancePrefix() + "(" + i + ")";
	}
}
