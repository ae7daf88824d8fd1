/*
 * Container for row groups that can be browsed only when its parent tabular is not horizontal;
 * without a parent it cannot be browsed.
 */
package jet.report.tabular;

import jet.report.JetRptContainer;

public class JetRptRowGroupSet extends JetRptContainer {

	@Override
	public String getInstancePrefix() {
		return "TabularRowGroupSet";
	}

	@Override
	public boolean canBeBrowse() {
		// The parent must be a JetRptTabular or null, or the cast throws.
		JetRptTabular tabular = (JetRptTabular) getParent();
		if (tabular == null)
			return false;
		if (tabular.horizontal.get())
			return false;
		return true;
	}
}
