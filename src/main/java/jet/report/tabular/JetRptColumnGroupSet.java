/*
 * Container for column groups that can be browsed only when its parent tabular is horizontal;
 * without a parent it cannot be browsed.
 */
package jet.report.tabular;

import jet.report.JetRptContainer;

public class JetRptColumnGroupSet extends JetRptContainer {

	@Override
	public String getInstancePrefix() {
		return "TabularColumnGroupSet";
	}
	
	@Override
	public boolean canBeBrowse() {
		// The parent must be a JetRptTabular or null, or the cast throws.
		JetRptTabular tabular = (JetRptTabular) getParent();
		if(tabular == null)
			return false;
		if(tabular.horizontal.get())
			return true;
		return false;
	}

}
