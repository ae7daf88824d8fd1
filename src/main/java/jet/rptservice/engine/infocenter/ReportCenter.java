package jet.rptservice.engine.infocenter;

import java.util.Hashtable;

/**
 * What a report set engine keeps of one report: the view centers of its views, and the sub
 * reports that could not be had (by report set path for shared ones, by instance name for the
 * others) with the failure.
 */
public class ReportCenter {
    private final ReportSetCenter rptSetCenter;
    private final String rptName;
    private final Hashtable<String, ReportViewCenter> viewCenters = new Hashtable<String, ReportViewCenter>();
    private final Hashtable<String, Exception> missedShared = new Hashtable<String, Exception>();
    private final Hashtable<String, Exception> missedNoShared = new Hashtable<String, Exception>();

    public ReportCenter(ReportSetCenter rptSetCenter, String rptName) {
        this.rptSetCenter = rptSetCenter;
        this.rptName = rptName;
    }

    public ReportSetCenter getRptSetCenter() {
        return rptSetCenter;
    }

    public String getRptName() {
        return rptName;
    }

    public synchronized ReportViewCenter getViewCenter(String viewName) {
        // A null view name is kept under the empty key, so null and "" share one center; the
        // center still gets the name as given.
        String key = viewName == null ? "" : viewName;
        ReportViewCenter vc = viewCenters.get(key);
        if (vc == null) {
            // The center is made on first ask, so this never returns null.
            viewCenters.put(key, vc = new ReportViewCenter(this, viewName));
        }
        return vc;
    }

    public ReportViewCenter[] getViewCenters() {
        // This is not synchronized, and the array is in no set order.
        return viewCenters.values().toArray(new ReportViewCenter[0]);
    }

    public void addMissedSharedSubReportException(String fullRptSetName, Exception e) {
        missedShared.put(fullRptSetName, e);
    }

    public Exception getMissedSharedSubReportException(String fullRptSetName) {
        // A null name finds nothing here, since Hashtable takes no null keys.
        return fullRptSetName == null ? null : missedShared.get(fullRptSetName);
    }

    public void addMissedNoSharedSubReportException(String subInstName, Exception e) {
        missedNoShared.put(subInstName, e);
    }

    public Exception getMissedNoSharedSubReportException(String subInstName) {
        return subInstName == null ? null : missedNoShared.get(subInstName);
    }
}
