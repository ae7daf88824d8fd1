/*
 * Keeps a group name and a sort switch as report properties, read back through the two getters.
 */
package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetString;

/**
 * Whether a column is sorted within one group.
 */
public class JetRptColGrpOption extends JetRptObject {
	public JetString groupName = new JetString(this, "GroupName");
	/**
	 * Starts true, so a new option sorts until it is switched off.
	 */
	public JetBoolean sortOn = new JetBoolean(this, "SortOn", true);

	public String getGroupName() {
		return groupName.get();
	}

	public boolean isSortOn() {
		return sortOn.get();
	}

	public String getInstancePrefix() {
		return "ColGrpOption";
	}
}
