package jet.report.mode.actions;

import jet.report.JetRptContainer;

/**
 * The actions and atomic actions of a report, shared by the event-to-action items.
 */
public class JetRptActionContainer extends JetRptContainer {
	public boolean canBeBrowse() {
		return false;
	}

	public String getInstancePrefix() {
		return "JRActions";
	}
}
