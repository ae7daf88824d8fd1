package jet.rptservice.engine;

import jet.report.JetRptSubReport;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportViewCenter;

/**
 * The set engine of a sub report's report set: it runs on the main set engine's catalog,
 * environment and query layer, for the main report view engine the sub report belongs to; its
 * RSD key is the index of the sub report set in a result.
 */
public class JSubRptSetEngine extends JRptSetEngine {
    private final JRptSetEngine mainRptSetEngine;
    private final JReportEngine mainViewEngine;
    private final int rsdKey;

    public JSubRptSetEngine(JetRptReportSet reportSet, JRptSetEngine mainRptSetEngine, JReportEngine mainViewEngine, int rsdKey) {
        // The key doubles as the set center's RSD index: the main set engine uses 0, and
        // createSubRptSetEngine numbers sub sets from 1.
        super(reportSet, mainRptSetEngine.getUniverse(), mainRptSetEngine.getEngineEnv(), mainRptSetEngine.getDataService(), rsdKey);
        this.mainRptSetEngine = mainRptSetEngine;
        this.mainViewEngine = mainViewEngine;
        this.rsdKey = rsdKey;
        // Copied once, so later changes on the main engine do not reach this one. RSD settings are
        // not copied; isRsd and isBurstingRsd read them from the top engine.
        setType(mainRptSetEngine.getType());
        setSingleThread(mainRptSetEngine.isSingleThread());
        setLocale(mainRptSetEngine.getLocale());
        setNLSParam(mainRptSetEngine.getNLSParam());
        setLimitedRecNum(mainRptSetEngine.getLimitedRecNum());
        setToken(mainRptSetEngine.getToken());
        setEngineExecuter(mainRptSetEngine.getEngineExecuter());
        setCatalogKey(mainRptSetEngine.getCatalogKey());
        setDhtmlInteract(mainRptSetEngine.isDhtmlInteract());
        setDhtmlPipeline(mainRptSetEngine.isDhtmlPipeline());
    }

    public JRptSetEngine getMainRptSetEngine() {
        // Goes up through nested sub sets, so every level shares the one top engine.
        return mainRptSetEngine.getMainRptSetEngine();
    }

    public JReportEngine getMainViewEngine() {
        return mainViewEngine;
    }

    public int getRSDKey() {
        return rsdKey;
    }

    /**
     * The engine of the sub report's report view, prepared; it is started by the sub report's
     * layout with the values of its links.
     */
    public JSubReportEngine createSubReportEngine(JetRptSubReport sub, short subIdx) throws Exception {
        JetRptReport rpt = getReportSet().getReportView(sub.report.get(), sub.view.get());
        if (rpt == null) {
            throw new JRScheduleException(220051, new Object[] {sub.report.get()}, null);
        }
        ReportViewCenter vc = getReportSetCenter().getReportCenter(rpt.getInstName()).getViewCenter(rpt.getCurViewName());
        vc.setSubInstName(sub.getInstName());
        // No CPU token is passed, unlike the view engines the main set makes.
        JSubReportEngine e = new JSubReportEngine(vc, rpt, null, getDataService());
        vc.setReportViewEngine(e);
        e.setSubIdx(subIdx);
        e.setRptSubReport(sub);
        // A failed preparation is thrown to the caller, not logged and dropped as for view
        // engines.
        e.preinitEngine(rpt);
        return e;
    }
}
