package jet.rptservice.api;

import jet.ie.CLSInfo;
import jet.reportset.JetRptReportSet;

/**
 * Gives a bursting run the partitioned data of each of its report sets, by index.
 */
public interface BurstingRSDProvidor {
    /**
     * One report set of the bursting run: the set, and the column level security of its data
     * sets.
     */
    interface ReportSetEnv {
        JetRptReportSet getReportSet();

        CLSInfo getCLSInfo(String dataSetName);
    }

    /**
     * ParameterFormEnvFactory calls getReportSet on the result without a null check, so this must
     * not return null for the indexes it passes.
     */
    ReportSetEnv getReportSetEnv(int index);
}
