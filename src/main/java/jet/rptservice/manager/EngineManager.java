package jet.rptservice.manager;

import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.engine.JRptSetEngine;
import jet.bean.JREngine;

/**
 * Makes the engines of reports opened from a running report.
 */
public class EngineManager {
    /**
     * An engine for a report set a link of the main engine's report opens: it runs on the main
     * report set engine's catalog, environment and query layer and settings, its engines depend
     * on the main engine's view, and the viewer's agent applies to them.
     */
    public static JREngine createLinkedReportEngine(JetRptReportSet reportSet, JReportEngine mainEngine, String linkObjInstName,
            RuntimeInfoAgent agent, boolean dhtml) {
        // The new set engine takes the main engine's settings one by one, so the linked report
        // runs under the same type, threading, locale, record limit, token and executer.
        JRptSetEngine main = mainEngine.getRptSetEngine();
        // Sharing the main catalog and environment makes the linked report's queries resolve as in
        // the linking report.
        JRptSetEngine e = new JRptSetEngine(reportSet, main.getUniverse(), main.getEngineEnv());
        e.setType(main.getType());
        e.setSingleThread(main.isSingleThread());
        e.setLocale(main.getLocale());
        e.setNLSParam(main.getNLSParam());
        e.setLimitedRecNum(main.getLimitedRecNum());
        e.setToken(main.getToken());
        e.setEngineExecuter(main.getEngineExecuter());
        e.setCatalogKey(main.getCatalogKey());
        // Only the interaction mode and agent come from the caller.
        e.setDhtmlInteract(dhtml);
        e.setRuntimeInfoAgent(agent);
        // Ties the new engine to the main view it depends on.
        e.setLinkedFrom(mainEngine.getReportViewCenter());
        return new JREngine(e);
    }
}
