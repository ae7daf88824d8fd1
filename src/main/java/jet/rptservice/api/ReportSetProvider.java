package jet.rptservice.api;

import jet.reportset.JetRptReportSet;

/**
 * Gives a report set by its name.
 */
public interface ReportSetProvider {
    JetRptReportSet getReportSet(String name);
}
