/*
 * Carries one filter control's selection in fields fixed by the constructor, reporting the
 * select-all and reversed flags and handing out the stored list.
 */
package jet.reportLogic.objectInfo;

import java.util.List;
import java.util.Vector;

/**
 * The selection of a filter control: all values, or the given ones, optionally reversed.
 */
public class OnScreenFilterValue implements IOnScreenFilterValue {

	private final boolean selectAll;
	private final List<String[]> values;
	private final boolean conditionReversed;

	public OnScreenFilterValue(boolean selectAll, List<String[]> values, boolean conditionReversed) {
		this.selectAll = selectAll;
		// A null list becomes an empty Vector, so getValues never returns null; a given list is
		// kept, not copied.
		this.values = values == null ? new Vector<String[]>() : values;
		this.conditionReversed = conditionReversed;
	}

	public List getValues() {
		return values;
	}

	public boolean isSelectAll() {
		return selectAll;
	}

	public boolean isConditionReversed() {
		return conditionReversed;
	}
}
