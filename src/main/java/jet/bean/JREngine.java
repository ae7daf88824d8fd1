package jet.bean;

import java.util.Locale;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;

/**
 * Runs the reports of a report set file on a catalog file and gives their results: set the
 * parameter values, run a report (its current view), and take the result to view or export.
 */
public class JREngine {
    private final JRptSetEngine rptSetEngine;

    public JREngine(JRptSetEngine rptSetEngine) {
        this.rptSetEngine = rptSetEngine;
    }

    /** An engine for the report set file on the catalog file. */
    public JREngine(String reportSetFile, String catalogFile) throws Exception {
        // The catalog is loaded first, because the report set is loaded on it.
        JetUUniverse universe = JetUUniverse.LoadUniverse(catalogFile);
        JetRptReportSet set = ReportTools.loadReportSet(reportSetFile, null, false, universe, null);
        rptSetEngine = new JRptSetEngine(set, universe);
    }

    public JRptSetEngine getRptSetEngine() {
        return rptSetEngine;
    }

    public void setParameter(String name, Object value) {
        rptSetEngine.setParameterValue(name, value);
    }

    public void setLocale(Locale locale) {
        rptSetEngine.setLocale(locale);
    }

    /**
     * Runs the report (the set's current report when null) and waits for it; its result, or null
     * when the report could not run.
     */
    public Communicator runReport(String rptName) {
        JReportEngine e = rptSetEngine.runReport(rptName);
        // Null both when no engine comes back and when the run ended in error.
        return e == null || e.isError() ? null : e.getCommunicator();
    }

    /** The results of the views of a report, run and waited for. */
    public Communicator[] runReport(String rptName, String[] viewNames) {
        Vector v = new Vector();
        // viewNames must not be null.
        for (String n : viewNames) {
            v.addElement(n);
        }
        // One call runs all the views of the one report.
        rptSetEngine.runReport(new String[] {rptName}, new Vector[] {v}, true);
        Communicator[] ret = new Communicator[viewNames.length];
        // Results follow the order of viewNames; a view whose engine is missing or in error gives
        // null.
        for (int i = 0; i < viewNames.length; i++) {
            JReportEngine e = rptSetEngine.getReportViewEngine(rptName, viewNames[i]);
            ret[i] = e == null || e.isError() ? null : e.getCommunicator();
        }
        return ret;
    }

    /** Stops the runs and frees what they hold. */
    public void close() {
        // The runs are stopped before clear() is called.
        rptSetEngine.stop();
        rptSetEngine.clear();
    }
}
