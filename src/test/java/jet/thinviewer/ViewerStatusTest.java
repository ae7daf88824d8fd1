/*
 * Runs the example report, wraps its result in a PageFilter that passes no pages and hands it to
 * JReportViewer; after the first view the viewer's status must be STATUS_ERROR.
 */
package jet.thinviewer;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jet.reportset.JetRptReportSet;
import jet.rptservice.ExampleMaker;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.util.ReportTools;
import jet.security.PageFilter;
import jet.universe.JetUUniverse;
import jet.util.nls.NLSApplyParam;

/** The viewer's status after it is handed a result with no pages. */
class ViewerStatusTest {
    @TempDir
    File dir;

    @Test
    void resultWithNoPagesEndsInError() throws Exception {
        ExampleMaker.main(new String[] {dir.getPath()});
        JetUUniverse unv = JetUUniverse.LoadUniverse(new File(dir, "Sales.cat").getPath());
        JetRptReportSet set = ReportTools.loadReportSet(new File(dir, "Sales.cls").getPath(), null, false, unv, null);
        JRptSetEngine engine = new JRptSetEngine(set, unv);
        engine.setNLSParam(new NLSApplyParam(engine.getLocale(), NLSApplyParam.MODEL_NONE));
        // An empty page array passes no pages of the result through to the viewer.
        JReportViewer viewer = new JReportViewer(new PageFilter(engine.runReport("Sales").getCommunicator(), new int[0]));
        // Without a thread the view runs on the caller, so the status is set by the time
        // firstViewReport returns.
        viewer.setUsingThread(false);
        viewer.firstViewReport(0, 0, 900, 700);
        assertEquals(JReportViewer.STATUS_ERROR, viewer.getStatus());
        engine.clear();
    }
}
