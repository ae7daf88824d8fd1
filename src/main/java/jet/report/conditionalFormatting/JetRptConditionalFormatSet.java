package jet.report.conditionalFormatting;

import jet.report.JetRptContainer;

/**
 * The conditional format lists of a report; objects refer to them by name.
 */
public class JetRptConditionalFormatSet extends JetRptContainer {
	public String getInstancePrefix() {
		return "ConditionalFormatSet";
	}

	public boolean canBeBrowse() {
		return false;
	}
}
