/*
 * Holds the grouping settings of a group, fixed at construction, and returns each one unchanged
 * through its getter: the group-by text, a value, a flag, a special-function text and a short
 * index.
 */
package jet.export.excel.v7x;

import jet.export.excel.GroupProperty;

class GroupPropertyImp implements GroupProperty {
	private String groupBy, value, specialFunction;
	private int flag;
	private short tempIdx;

	GroupPropertyImp(String groupBy, String value, int flag, String specialFunction, short tempIdx) {
		this.groupBy = groupBy;
		this.value = value;
		this.flag = flag;
		this.specialFunction = specialFunction;
		this.tempIdx = tempIdx;
	}

	public String getGroupBy() {
		return groupBy;
	}

	public String getValue() {
		return value;
	}

	public int getFlag() {
		return flag;
	}

	/**
	 * Returns the special-function text given to the constructor.
	 */
	public String getBeginSpecialFInfo() {
		return specialFunction;
	}

	public short getTempIdx() {
		return tempIdx;
	}
}
