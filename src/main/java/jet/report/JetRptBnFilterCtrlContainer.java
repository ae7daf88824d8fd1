package jet.report;

/**
 * Holds the built-in filter controls of a report: filter controls the report offers without
 * placing them on a page.
 */
public class JetRptBnFilterCtrlContainer extends JetRptContainer {
	public String getInstancePrefix() {
		return "BnFilterCtrlContainer";
	}

	/**
	 * Not shown when browsing the report's objects.
	 */
	public boolean canBeBrowse() {
		return false;
	}
}
