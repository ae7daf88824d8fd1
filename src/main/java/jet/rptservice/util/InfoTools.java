package jet.rptservice.util;

import jet.rptservice.pub.DataContainerDirectInfo;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.pub.ReportFullInfo;

/**
 * Helpers over the infos of a prepared report.
 */
public class InfoTools {
    /**
     * The direct info of a data container of the prepared report, taken from the report's direct
     * info, with the report's browse filter and sort known for it.
     */
    public static DataContainerDirectInfo getCombinContainerDirectInfo(String dcInstName, ReportFullInfo fullInfo, ReportDirectInfo directInfo) {
        // A given direct info wins over the full info's, so fullInfo may be null only when
        // directInfo is given. Null when neither has one or no container has that instance name.
        ReportDirectInfo d = directInfo != null ? directInfo : fullInfo.getReportDirectInfo();
        return d == null ? null : d.getContainerDirectInfos().get(dcInstName);
    }
}
