package jet.rptservice.pub;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.formula.ParamDesc;
import jet.report.JetRptObject;
import jet.report.JetRptParamLink;
import jet.report.JetRptSubLink;
import jet.report.link.Linkable;
import jet.report.link.NormalLinkValue;
import jet.report.link.SimpleLinkValue;
import jet.report.link.ToReportValue;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.universe.JetUUniverse;

/**
 * The link of an object to a report: the report set, report and view it opens (the set's current
 * report and the report's current view when not given), the parameters it passes, and the target
 * data containers with the field conditions put on them.
 */
public class LinkInfo {
    private final JetRptObject linkObj;
    private final JetUUniverse universe;
    private final ReportViewCenter viewCenter;
    private final ToReportValue toReport;

    public LinkInfo(JetRptObject linkObj, JetUUniverse universe, ReportViewCenter viewCenter) {
        this.linkObj = linkObj;
        this.universe = universe;
        this.viewCenter = viewCenter;
        // Only a Linkable object whose normal link value goes to a report yields a ToReportValue;
        // otherwise toReport is null and the getters return null or empty results.
        SimpleLinkValue slv = linkObj instanceof Linkable ? ((Linkable) linkObj).getSimpleLinkValue() : null;
        NormalLinkValue nlv = slv == null ? null : slv.getNormalLinkValue();
        toReport = nlv instanceof ToReportValue ? (ToReportValue) nlv : null;
    }

    public JetRptObject getLinkObject() {
        return linkObj;
    }

    public JetUUniverse getUniverse() {
        return universe;
    }

    public ToReportValue getToReportValue() {
        return toReport;
    }

    public String getRptSetName() {
        return toReport == null ? null : toReport.getReportFileName();
    }

    public String getRptName(JetRptReportSet linkRptSet) {
        String n = toReport == null ? null : toReport.getReportInstName();
        // A missing or empty report name falls back to the linked set's current report; with no
        // set given, the name is returned as it is, possibly null or empty.
        return (n == null || n.length() == 0) && linkRptSet != null ? linkRptSet.getCurReportId() : n;
    }

    public String getViewName(JetRptReportSet linkRptSet) {
        String v = toReport == null ? null : toReport.getReportViewName();
        // A missing or empty view name falls back to the current view of the report chosen above;
        // null if the set has no such report.
        if ((v == null || v.length() == 0) && linkRptSet != null) {
            JetRptReport r = linkRptSet.getReport(getRptName(linkRptSet));
            v = r == null ? null : r.getCurViewName();
        }
        return v;
    }

    public List<JetRptParamLink> getParamLinks() {
        // A new empty vector when there is no report link, so callers can iterate without a null
        // check.
        return toReport == null ? new Vector<JetRptParamLink>() : toReport.getParameterLinks();
    }

    /** The data containers of the linked report the link filters. */
    public Vector getTargetNames() {
        // Each name appears once, in order of first appearance; the default target comes last and
        // only when no condition already lists it.
        Vector v = new Vector();
        if (toReport != null) {
            for (ToReportValue.TargetCondition tc : toReport.getTargetConditions()) {
                for (String s : tc.getTargetComponentInsts()) {
                    if (!v.contains(s)) {
                        v.addElement(s);
                    }
                }
            }
            String def = toReport.getDefaultTargetCompInstName();
            if (def != null && def.length() > 0 && !v.contains(def)) {
                v.addElement(def);
            }
        }
        return v;
    }

    /** The field conditions the link puts on a data container of the linked report. */
    public List<JetRptSubLink> getFieldConditions(String dcInstName) {
        Vector<JetRptSubLink> v = new Vector<JetRptSubLink>();
        if (toReport != null) {
            for (ToReportValue.TargetCondition tc : toReport.getTargetConditions()) {
                // A condition applies to the containers it lists; one listing none applies to the
                // default target only. The && binds before the ||.
                if (tc.getTargetComponentInsts().contains(dcInstName)
                    || tc.getTargetComponentInsts().isEmpty() && dcInstName.equals(toReport.getDefaultTargetCompInstName())) {
                    v.addAll(tc.getFieldConditions());
                }
            }
        }
        return v;
    }

    /** The parameters of the linking report at the time of the link, by upper-case name. */
    public Hashtable<String, ParamDesc> getSourceParameters() {
        // Null when there is no view center or view engine; replaced below by an empty table, so
        // callers always get one.
        Hashtable<String, ParamDesc> h = viewCenter == null || viewCenter.getReportViewEngine() == null ? null
            : viewCenter.getReportViewEngine().getReportEngineEnv().getParameters();
        return h == null ? new Hashtable<String, ParamDesc>() : h;
    }
}
