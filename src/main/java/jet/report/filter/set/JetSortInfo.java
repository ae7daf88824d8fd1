/*
 * Holds one sort key: the key expression is the first filter-expression child, while the sort type
 * and case flag are stored properties; toString gives the text that JetSortExpression joins.
 */
package jet.report.filter.set;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.report.JetRptContainer;
import jet.report.filter.JetFilterExpression;

/**
 * One sort key: the referenced expression, the sort type (0 ascending, 1 descending) and case
 * handling.
 */
public class JetSortInfo extends JetRptContainer {
	public JetNumber sortType = new JetNumber(this, "SortType", 0);
	public JetBoolean ignoreCase = new JetBoolean(this, "IgnoreCase", false);

	public JetFilterExpression getReference() {
		for (JetObject o : children)
			if (o instanceof JetFilterExpression)
				return (JetFilterExpression) o;
		return null;
	}

	/**
	 * Replaces the old key rather than adding to it, so the key stays a single child; null only
	 * clears it.
	 */
	public void setReference(JetFilterExpression e) {
		JetFilterExpression old = getReference();
		if (old != null)
			remove(old);
		if (e != null)
			add(e);
	}

	public int getSortType() {
		return sortType.get();
	}

	public boolean isIgnoreCase() {
		return ignoreCase.get();
	}

	public String toString() {
		JetFilterExpression r = getReference();
		// Any sort type other than 1 prints as ASC, so type 2 gives "x ASC"; a missing reference
		// prints only the direction.
		return (r == null ? "" : r.toExpString()) + (getSortType() == 1 ? " DESC" : " ASC");
	}
}
