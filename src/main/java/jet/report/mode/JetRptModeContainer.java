package jet.report.mode;

import jet.report.JetRptContainer;

/**
 * The modes of a report, shared by its components.
 */
public class JetRptModeContainer extends JetRptContainer {
	public boolean canBeBrowse() {
		return false;
	}

	public String getInstancePrefix() {
		return "JRModes";
	}
}
