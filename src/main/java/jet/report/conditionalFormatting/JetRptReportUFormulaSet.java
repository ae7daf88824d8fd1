package jet.report.conditionalFormatting;

import jet.report.JetRptContainer;

/**
 * The catalog formulas copied into a report.
 */
public class JetRptReportUFormulaSet extends JetRptContainer {
	public String getInstancePrefix() {
		return "ReportUFormulaSet";
	}

	public boolean canBeBrowse() {
		return false;
	}
}
