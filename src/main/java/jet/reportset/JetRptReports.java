package jet.reportset;

import jet.report.JetRptContainer;

/**
 * The reports of a report set, in order.
 */
public class JetRptReports extends JetRptContainer {
    /**
     * The report set casts every child to JetRptReport, so only reports may be added here.
     */
    public String getInstancePrefix() {
        return "Reports";
    }
}
