package jet.report.conditionalFormatting;

import jet.report.JetRptContainer;

/**
 * The conditional formats of one object, tried in order.
 */
public class JetRptConditionalFormatList extends JetRptContainer {
	/**
	 * Children are tried in order when rules are built, and children that are not conditional
	 * formats are skipped.
	 */
	public String getInstancePrefix() {
		return "ConditionalFormatList";
	}
}
