package jet.rptservice.util;

import java.util.Hashtable;

/**
 * The data buffer information of a report run: the report tree, and each node's run info
 * (RptViewEngineRunInfo) by its key.
 */
public class ReportViewRuntimeInfo {
    private ReportTree reportTree;
    private Hashtable reportNodeInfo = new Hashtable();

    public ReportTree getReportTree() { return reportTree; }
    public void setReportTree(ReportTree tree) { reportTree = tree; }
    public Hashtable getReportNodeInfo() { return reportNodeInfo; }
    public void setReportNodeInfo(Hashtable info) { reportNodeInfo = info; }

    /**
     * Null when nothing is stored under the key; a value of another type throws ClassCastException
     * here.
     */
    public RptViewEngineRunInfo getNodeInfo(String key) {
        return (RptViewEngineRunInfo) reportNodeInfo.get(key);
    }
}
