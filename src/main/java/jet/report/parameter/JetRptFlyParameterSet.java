package jet.report.parameter;

import jet.report.JetRptContainer;

/**
 * The parameters a report defines for its own use, besides those of the catalog.
 */
public class JetRptFlyParameterSet extends JetRptContainer {
	public String getInstancePrefix() {
		return "FlyParameterSet";
	}

	/**
	 * Always false: the set is not browsable, whatever it holds.
	 */
	public boolean canBeBrowse() {
		return false;
	}
}
