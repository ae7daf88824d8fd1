package jet.report.conditionallink;

import jet.report.JetRptContainer;

/**
 * The conditional link lists of a report; link properties refer to them by name.
 */
public class JetRptConditionalLinkSet extends JetRptContainer {
	public String getInstancePrefix() {
		return "ConditionalLinkSet";
	}

	/**
	 * Always false, whatever rule the container would otherwise apply.
	 */
	public boolean canBeBrowse() {
		return false;
	}
}
