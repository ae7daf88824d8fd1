package jet.report.table;

import jet.report.JetRptContainer;

/**
 * The row settings kept with the grid of a table.
 */
public class JetRptTableRowGroup extends JetRptContainer {
	public String getInstancePrefix() {
		return "TableRowGroup";
	}

	public boolean canBeBrowse() {
		return false;
	}
}
