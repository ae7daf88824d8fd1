/*
 * Serves as the root of a report file. It finds its reports and data sets as the first children of
 * the JetRptReports and JetRptDataSets classes, and every lookup returns null or an empty array
 * when such a child is absent. Reports are found by instance name. The current report falls back
 * to the first report, and the data sets in use are gathered from each report's body without
 * duplicates. A reference count driven by refer and free decides when an uncached, parentless set
 * is destroyed.
 */
package jet.reportset;

import java.util.Hashtable;
import java.util.Vector;

import com.mirevo.resstore.ResourceStore;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.report.JetRptContainer;
import jet.universe.JetUUniverse;

/**
 * The root of a report file: the reports (JetRptReports) and the data sets they share
 * (JetRptDataSets), with the version it was saved by and the report shown first.
 */
public class JetRptReportSet extends JetRptContainer implements JetRootable {
    public JetNumber major = new JetNumber(this, "Major", 0);
    public JetNumber minor = new JetNumber(this, "Minor", 0);
    public JetNumber dot3 = new JetNumber(this, "Dot3", 0);
    public JetNumber BuildNumber = new JetNumber(this, "BuildNumber", 0);
    public JetString curReportId = new JetString(this, "CurrentReport");
    public JetVector sortParameter = new JetVector(this, "SortParameter");
    public JetString resourcesPath = new JetString(this, "ReportLevelResourcesPath");

    /**
     * The naming table and count are handed out as the live objects, so callers share and change
     * them. free clears both when it destroys the set.
     */
    private Hashtable namingTable = new Hashtable();
    private Hashtable namingCount = new Hashtable();
    /**
     * afterInit assigns this same default again, so a value given to setVersion before
     * initialization does not survive it.
     */
    private int version = 65670;
    /**
     * Raised by refer and lowered by free, but never below zero.
     */
    private int refCount;
    /**
     * While true, free never destroys the set, whatever the count.
     */
    private boolean cached;
    private String path;
    private String fullFileName;
    private JetUUniverse boundUniverse;

    public Hashtable getNamingTable() {
        return namingTable;
    }

    public Hashtable getNamingCount() {
        return namingCount;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int ver) {
        version = ver;
    }

    public void afterInit() {
        super.afterInit();
        version = 65670;
    }

    public synchronized void refer() {
        refCount++;
    }

    /** Drops a reference; an unreferenced set that is not cached is destroyed. */
    public synchronized void free() {
        // Destruction needs three things: not cached, a count of zero and no parent. For example,
        // two refer calls followed by two free calls go 2 to 1 to 0, and the second free destroys
        // the set. A free with no prior refer also destroys it at once.
        if (refCount > 0) {
            refCount--;
        }
        if (!cached && refCount == 0 && getParent() == null) {
            fullDestory();
            namingTable.clear();
            namingCount.clear();
        }
    }

    public void setCached(boolean b) {
        cached = b;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String s) {
        path = s;
    }

    public String getFullFileName() {
        return fullFileName;
    }

    public void setFullFileName(String s) {
        fullFileName = s;
    }

    public JetUUniverse getBoundUniverse() {
        return boundUniverse;
    }

    public void setBoundUniverse(JetUUniverse unv) {
        boundUniverse = unv;
    }

    public String getDefaultReportLevelResourcesPath() {
        return resourcesPath.get();
    }

    public Vector getSortParameter() {
        Vector v = sortParameter.get();
        return v == null ? new Vector() : v;
    }

    /** Saves the key of each report. */
    public void beforeSave(JetUUniverse unv, ResourceStore rs) {
        // Delegates to each report in order. The cast assumes every child of the reports container
        // is a JetRptReport.
        JetRptReports rpts = getReports();
        for (int i = 0; rpts != null && i < rpts.getChildren().size(); i++) {
            ((JetRptReport) rpts.getChildren().elementAt(i)).beforeSave(unv, rs);
        }
    }

    private JetObject childOf(Class<?> c) {
        // The first child that is an instance of c, or null.
        for (JetObject o : children) {
            if (c.isInstance(o)) {
                return o;
            }
        }
        return null;
    }

    public JetRptReports getReports() {
        return (JetRptReports) childOf(JetRptReports.class);
    }

    public JetRptDataSets getDataSets() {
        return (JetRptDataSets) childOf(JetRptDataSets.class);
    }

    public String[] getAllReportsName() {
        JetRptReports rpts = getReports();
        if (rpts == null) {
            return new String[0];
        }
        // Names of every child of the reports container, in child order.
        Vector<JetObject> v = rpts.getChildren();
        String[] ret = new String[v.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = v.elementAt(i).getInstName();
        }
        return ret;
    }

    public JetRptReport getReport(String name) {
        JetRptReports rpts = getReports();
        for (int i = 0; rpts != null && i < rpts.getChildren().size(); i++) {
            JetObject o = rpts.getChildren().elementAt(i);
            // A null name never matches, since equals(null) is false, so the result is null.
            if (o.getInstName().equals(name)) {
                return (JetRptReport) o;
            }
        }
        return null;
    }

    public String getCurReportId() {
        return curReportId.get();
    }

    public void setCurReportId(String id) {
        curReportId.set(id);
    }

    /** The report shown first: the current one, else the first. */
    public JetRptReport getCurReport() {
        // Falls back to the first report by name when the stored id matches none. For example, a
        // current id of R2 with reports R1 and R3 gives R1. The result is null only when there are
        // no reports.
        JetRptReport r = getReport(getCurReportId());
        if (r == null) {
            String[] names = getAllReportsName();
            r = names.length > 0 ? getReport(names[0]) : null;
        }
        return r;
    }

    /** The report, with the view made current (the current report when no name is given). */
    public JetRptReport getReportView(String rptName, String viewName) {
        // A null or empty report name means the current report. A non-empty view name changes that
        // report's current view, and the change lasts beyond this call.
        JetRptReport r = rptName == null || rptName.length() == 0 ? getCurReport() : getReport(rptName);
        if (r != null && viewName != null && viewName.length() > 0) {
            r.setCurViewName(viewName);
        }
        return r;
    }

    public DataSet[] getAllDataSet() {
        JetRptDataSets ds = getDataSets();
        return ds == null ? new DataSet[0] : ds.getDataSets().toArray(new DataSet[0]);
    }

    public String[] getDataSetIds() {
        DataSet[] ds = getAllDataSet();
        String[] ret = new String[ds.length];
        for (int i = 0; i < ds.length; i++) {
            // Ids are the instance names, in the same order as getAllDataSet.
            ret[i] = ((JetObject) ds[i]).getInstName();
        }
        return ret;
    }

    public JetRptDataSet getDataSet(String name) {
        DataSet[] ds = getAllDataSet();
        for (int i = 0; i < ds.length; i++) {
            if (((JetObject) ds[i]).getInstName().equals(name)) {
                return (JetRptDataSet) ds[i];
            }
        }
        return null;
    }

    /** The data sets the reports use, each once. */
    public DataSet[] getUsedDataSet() {
        // contains relies on equals, and each data set keeps the position of its first use. For
        // example, R1 using A and B, then R2 using B and C, gives A, B, C.
        Vector<DataSet> v = new Vector<DataSet>();
        String[] names = getAllReportsName();
        for (int i = 0; i < names.length; i++) {
            for (DataSet d : getReport(names[i]).getUsedDataSet()) {
                if (!v.contains(d)) {
                    v.addElement(d);
                }
            }
        }
        return v.toArray(new DataSet[0]);
    }

    public String getInstancePrefix() {
        return "ReportSet";
    }
}
