/*
 * A string range groups values by their leading characters. The range type is 1, and the start
 * line type, group name format and case sensitivity are stored as properties with defaults of 0,
 * false and false.
 */
package jet.report.specialFunc.grpByRange;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;

/**
 * Groups strings by their first characters: the interval is the number of characters.
 */
public class StringIntervalGrpBy extends GroupByRange {
	public JetNumber startLineType = new JetNumber(this, "StartLineType", 0);
	public JetBoolean formatOfGrpName = new JetBoolean(this, "FormatOfGrpName", false);
	public JetBoolean caseSensitive = new JetBoolean(this, "CaseSensitive", false);

	public int getGroupByRangeType() {
		// Range type 1 marks strings; numbers are 2 and dates are 3.
		return 1;
	}

	public int getStartLineType() {
		return startLineType.get();
	}

	public boolean getFormatOfGrpName() {
		return formatOfGrpName.get();
	}

	public boolean getCaseSensitive() {
		return caseSensitive.get();
	}

	public String getInstancePrefix() {
		return "StringIntervalGrpBy";
	}
}
