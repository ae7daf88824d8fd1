package jet.report.conditionalFormatting;

import jet.report.JetRptContainer;

/**
 * The formula classes of a report.
 */
public class JetRptReportFormulaClassSet extends JetRptContainer {
	public String getInstancePrefix() {
		return "ReportFormulaClassSet";
	}

	public boolean canBeBrowse() {
		return false;
	}
}
