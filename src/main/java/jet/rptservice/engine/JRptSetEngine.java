package jet.rptservice.engine;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import com.mirevo.util.JRLog;

import jet.exception.InvalidParameterException;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataservice.DataService;
import jet.dataservice.RawDataQueryImpl;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JDenyListProvider;
import jet.exception.EngingPreinitException;
import jet.formula.ParamDesc;
import jet.ie.AbstractRSDLoader;
import jet.report.JetRptSubReport;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.api.BurstingRSDProvidor;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.api.ReportSetProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.impl.EngineEnvImpl;
import jet.rptservice.impl.ReportEngineEnvImpl;
import jet.rptservice.util.ReportTools;
import jet.server.api.ServerInfo;
import jet.server.api.SecurityContext;
import jet.cs.jacl.SecurityData;
import jet.universe.JetUDatabase;
import jet.universe.JetUWherePortion;
import jet.universe.JetUUniverse;
import jet.util.CPUToken;
import jet.util.EngineExecuter;
import jet.util.ScheduleTools;
import jet.util.nls.NLSApplyParam;

/**
 * Runs the reports of a report set. For each report view it makes the view's centers and a
 * JReportEngine on the set's query layer, prepares it (preinitEngine, initRun), gives it the
 * parameter values set here, runs the before-run call and starts it; waitFinished then gives the
 * result through the engine's communicator. It also holds what the engines share: the catalog,
 * the environment (user, security, where portions), the raw data query of each data set, the
 * limits and the run settings (type, threads, DHTML, RSD, bursting).
 */
public class JRptSetEngine {
    /** Engine types: a viewer's run, a scheduled (server) run, a design-time preview. */
    public static final int TYPE_VIEW = 1, TYPE_SCHEDULE = 2, TYPE_DESIGN = 3;

    protected final JetRptReportSet reportSet;
    protected final JetUUniverse universe;
    protected final EngineEnv engineEnv;
    protected final JDataService dataService;
    protected final ReportSetCenter rptSetCenter;
    private final Hashtable<String, JReportEngine> engines = new Hashtable<String, JReportEngine>();
    private final Vector<String> hasRun = new Vector<String>();
    private final Hashtable<String, JRawDataQuery> rawQueries = new Hashtable<String, JRawDataQuery>();
    private final Hashtable<String, Object> paramValues = new Hashtable<String, Object>();
    private final Vector<ParamDesc> parameters = new Vector<ParamDesc>();
    private final Vector<JSubRptSetEngine> subSetEngines = new Vector<JSubRptSetEngine>();

    private CPUToken token;
    private EngineExecuter engineExecuter = new EngineExecuter();
    private int type = TYPE_VIEW;
    private boolean singleThread = true;
    private Locale locale = Locale.getDefault();
    private NLSApplyParam nlsParam;
    private int limitedRecNum = 0;
    private int sortMemorySize = 1024;
    private boolean dhtmlInteract, dhtmlPipeline, bursting, burstingFunction;
    private String currentBurstingSchemaName;
    private AbstractRSDLoader rsdInfo;
    private BurstingRSDProvidor burstingRSDProvidor;
    private int convertFromEncoding = -1, convertToEncoding = -1;
    private ServerInfo serverInfo;
    private Date modifyDate = new Date();
    private IRuntimeQueryInfoProvider runtimeQueryInfoProvider;
    private JDenyListProvider accessDenyListProvider;
    private ReportSetProvider reportSetProvider;
    private String catalogKey;
    private RuntimeInfoAgent runtimeInfoAgent;
    private ReportViewCenter linkedFrom;

    public JRptSetEngine(JetRptReportSet reportSet, JetUUniverse universe) {
        this(reportSet, universe, new EngineEnvImpl());
    }

    public JRptSetEngine(JetRptReportSet reportSet, JetUUniverse universe, EngineEnv engineEnv) {
        this(reportSet, universe, engineEnv, new DataService(), 0);
    }

    protected JRptSetEngine(JetRptReportSet reportSet, JetUUniverse universe, EngineEnv engineEnv, JDataService dataService, int rsdIndex) {
        this.reportSet = reportSet;
        this.universe = universe != null ? universe : reportSet.getBoundUniverse();
        this.engineEnv = engineEnv;
        this.dataService = dataService;
        this.rptSetCenter = new ReportSetCenter(this, reportSet, rsdIndex);
        this.catalogKey = this.universe == null ? null : this.universe.getName();
    }

    // ---- running

    private static String key(String rptName, String viewName) {
        return rptName + "\u0001" + (viewName == null ? "" : viewName);
    }

    /**
     * The engine of a view of a report (the set's current report and the report's current view
     * when not given), made and prepared on first use; null when the set has no such report.
     */
    public synchronized JReportEngine getReportViewEngine(String rptName, String viewName) {
        JetRptReport rpt = reportSet.getReportView(rptName, viewName);
        if (rpt == null) {
            return null;
        }
        rpt = ObjectLogicFactory.getViewLogic().getReportViewForNLSOrDynamicStyle(universe, rpt, null, nlsParam, true);
        String name = rpt.getInstName(), view = rpt.getCurViewName();
        JReportEngine e = engines.get(key(name, view));
        if (e == null) {
            ReportViewCenter vc = rptSetCenter.getReportCenter(name).getViewCenter(view);
            e = new JReportEngine(vc, rpt, token, dataService);
            vc.setReportViewEngine(e);
            ((ReportEngineEnvImpl) e.getReportEngineEnv()).setRuntimeInfoAgent(runtimeInfoAgent);
            if (linkedFrom != null) {
                linkedFrom.addDependentLinkReportEngine(e);
            }
            try {
                e.preinitEngine(rpt);
            } catch (EngingPreinitException ex) {
                if (JRLog.isError(1)) {
                    JRLog.error(1, ex);
                }
                return null;
            }
            vc.createSubReportEngines();
            engines.put(key(name, view), e);
        }
        return e;
    }

    public boolean hasRun(String rptName, String viewName) {
        return hasRun.contains(key(rptName, viewName));
    }

    /**
     * Runs the views (viewNames[i], the current view when empty) of the reports: each engine is
     * prepared, given the parameter values, and started; with wait, each run is waited for and
     * its after-run call made.
     */
    public void runReport(String[] rptNames, Vector[] viewNames, boolean wait) {
        for (int i = 0; i < rptNames.length; i++) {
            Vector views = viewNames == null || i >= viewNames.length || viewNames[i] == null || viewNames[i].isEmpty()
                ? null : viewNames[i];
            for (int j = 0; j < (views == null ? 1 : views.size()); j++) {
                JReportEngine e = getReportViewEngine(rptNames[i], views == null ? null : (String) views.elementAt(j));
                if (e == null) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, 220051, new Object[] {rptNames[i]});
                    }
                    continue;
                }
                String k = key(e.getRptName(), e.getRptViewName());
                try {
                    e.initRun();
                    applyParameters(e);
                    if (!e.afterInitParameter(engineExecuter) || !e.beforeRun(engineExecuter)) {
                        continue;
                    }
                } catch (Exception ex) {
                    if (JRLog.isError(1)) {
                        JRLog.error(1, ex);
                    }
                    continue;
                }
                if (!hasRun.contains(k)) {
                    hasRun.addElement(k);
                }
                e.start();
                if (wait) {
                    e.waitFinished();
                    e.afterRun(engineExecuter);
                }
            }
        }
    }

    /** Runs the current view of the report (the current report when null) and waits for it. */
    public JReportEngine runReport(String rptName) {
        JReportEngine e = getReportViewEngine(rptName, null);
        if (e != null) {
            runReport(new String[] {e.getRptName()}, new Vector[] {null}, true);
        }
        return e;
    }

    /** Gives the engine's parameters the values set on this set engine. */
    private void applyParameters(JReportEngine e) throws JRScheduleException {
        Hashtable<String, ParamDesc> buff = e.getReportEngineEnv().getParameters();
        synchronized (parameters) {
            for (Enumeration<String> en = paramValues.keys(); en.hasMoreElements();) {
                String name = en.nextElement();
                ParamDesc p = buff.get(name);
                if (p == null) {
                    continue;
                }
                try {
                    p.setValue(paramValues.get(name), locale);
                } catch (InvalidParameterException ex) {
                    throw new JRScheduleException(ex);
                }
                for (int i = 0; i < parameters.size(); i++) {
                    if (parameters.elementAt(i).getName().equalsIgnoreCase(name)) {
                        parameters.removeElementAt(i--);
                    }
                }
                parameters.addElement(p);
            }
        }
    }

    /** The value (a DbValue, or text or an object the parameter parses) of a parameter of the run. */
    public void setParameterValue(String name, Object value) {
        paramValues.put(name.toUpperCase(), value);
    }

    /** The parameters given values, as the last prepared engine holds them. */
    public Vector<ParamDesc> getParameters() {
        return parameters;
    }

    /** The parameters the report uses: those of its engines' parameter buffers. */
    public String[] getParametersInRpt(String rptName) {
        Vector<String> v = new Vector<String>();
        for (Enumeration<String> en = engines.keys(); en.hasMoreElements();) {
            String k = en.nextElement();
            if (k.startsWith(rptName + "\u0001")) {
                for (String p : engines.get(k).getReportEngineEnv().getParameters().keySet()) {
                    if (!v.contains(p)) {
                        v.addElement(p);
                    }
                }
            }
        }
        return v.toArray(new String[0]);
    }

    public JReportEngine[] getReportViewEngines() {
        return engines.values().toArray(new JReportEngine[0]);
    }

    public void stop() {
        for (JReportEngine e : getReportViewEngines()) {
            e.stop();
        }
        for (JSubRptSetEngine s : subSetEngines.toArray(new JSubRptSetEngine[0])) {
            s.stop();
        }
    }

    /** Ends the engines' runs and drops what they and the query layer hold. */
    public void clear() {
        for (JReportEngine e : getReportViewEngines()) {
            e.clear();
        }
        for (JSubRptSetEngine s : subSetEngines.toArray(new JSubRptSetEngine[0])) {
            s.clear();
        }
        closeUnusedRawQueries();
        rawQueries.clear();
        engines.clear();
        hasRun.clear();
    }

    public Thread[] getAllThreads() {
        Vector<Thread> v = new Vector<Thread>();
        for (JReportEngine e : getReportViewEngines()) {
            for (Thread t : e.getAllThreads()) {
                if (t != null && !v.contains(t)) {
                    v.addElement(t);
                }
            }
        }
        return v.toArray(new Thread[0]);
    }

    // ---- data

    public JDataService getDataService() {
        return dataService;
    }

    /**
     * The raw data query of a data set, made once and shared by the containers on it; its
     * parameter list is filled by the engines that fetch it. Null when the set has no such data
     * set.
     */
    public synchronized JRawDataQuery getRawDataQuery(String dataSetName, JetRptSubReport subReport) throws JRScheduleException {
        JRawDataQuery q = rawQueries.get(dataSetName);
        if (q == null) {
            JetRptDataSet ds = ScheduleTools.getRawQueryDataSet(dataSetName, reportSet);
            if (ds == null) {
                return null;
            }
            q = createRawDataQuery(ds);
            rawQueries.put(dataSetName, q);
        }
        return q;
    }

    /** A new raw data query of the data set, with the run's where portion, limit and runtime query infos. */
    public JRawDataQuery createRawDataQuery(DataSet ds) throws JRScheduleException {
        String qName = ReportTools.getQueryName(universe, ds);
        JRawDataQuery q = dataService.getQueryFactory().createRawDataQuery(universe, ds.getDataSourceName(), qName, null,
            new ParameterValueList());
        try {
            String where = type != TYPE_DESIGN && !bursting && !isBurstingRsd() && !isRsd() ? getFinalWherePortion(ds) : null;
            ScheduleTools.prepareWhereString(q, where, null);
            if (q instanceof RawDataQueryImpl) {
                ((RawDataQueryImpl) q).setSecurityContext(getSecurityContext());
            }
            if (limitedRecNum > 0) {
                q.getOption().setMaxRecords(limitedRecNum);
            }
            if (runtimeQueryInfoProvider != null) {
                ScheduleTools.prepareDynamicQueryInfo(q, universe, ds.getDataSourceName(), qName, null,
                    runtimeQueryInfoProvider.getDynamicQueryInfo(ds.getDataSourceName(), qName));
                ScheduleTools.prepareDynamicConnectionInfo(q, universe, ds.getDataSourceName(), qName, runtimeQueryInfoProvider);
            }
        } catch (JRScheduleException e) {
            throw e;
        } catch (Exception e) {
            throw new JRScheduleException(225001, new String[] {ds.getName()}, e);
        }
        return q;
    }

    /** Drops the shared raw data queries no engine is fetching any more. */
    public synchronized void closeUnusedRawQueries() {
        for (Enumeration<String> en = rawQueries.keys(); en.hasMoreElements();) {
            String name = en.nextElement();
            boolean used = false;
            for (JReportEngine e : getReportViewEngines()) {
                used |= !e.hasRunSuccess() && !e.isEngineFinished();
            }
            if (!used) {
                dataService.getQueryFactory().removeQuery(rawQueries.remove(name).getQueryId());
            }
        }
    }

    /**
     * The where portion the environment puts on the data set's query: its text, else the
     * catalog's where portion it names; null for none.
     */
    public String getFinalWherePortion(DataSet dataSet) {
        if (engineEnv == null) {
            return null;
        }
        String qName = ReportTools.getQueryName(universe, dataSet);
        String w = engineEnv.getWherePortion(dataSet.getDataSourceName(), qName);
        if (w == null || w.length() == 0) {
            String name = engineEnv.getWhereName(dataSet.getDataSourceName(), qName);
            JetUDatabase db = name == null || universe == null ? null : universe.getDatabase(dataSet.getDataSourceName());
            JetUWherePortion wp = db == null ? null : db.getWherePortionByResourceName(name);
            w = wp == null ? null : wp.wherePortion.get();
        }
        return w;
    }

    // ---- sub reports

    /**
     * A set engine for the report set of a sub report (the parent's own set when the sub report
     * names none), run for the parent engine.
     */
    public JSubRptSetEngine createSubRptSetEngine(JetRptSubReport sub, JReportEngine parentEngine) throws Exception {
        JetRptReportSet parentSet = parentEngine.getReport().getReportset();
        String name = sub.reportSet.get();
        JetRptReportSet subSet = name == null || name.length() == 0 ? parentSet
            : ReportTools.loadReportSet(parentSet.getPath() + name, null, true, universe,
                engineEnv.getResourceStore() == null ? null : engineEnv.getResourceStore().getMemoryStore());
        JReportEngine mainView = parentEngine.getRptSetEngine() instanceof JSubRptSetEngine
            ? ((JSubRptSetEngine) parentEngine.getRptSetEngine()).getMainViewEngine() : parentEngine;
        JSubRptSetEngine s = new JSubRptSetEngine(subSet, getMainRptSetEngine(), mainView, subSetEngines.size() + 1);
        subSetEngines.addElement(s);
        return s;
    }

    public JRptSetEngine getMainRptSetEngine() {
        return this;
    }

    // ---- what the engines read

    public JetRptReportSet getReportSet() { return reportSet; }
    public JetUUniverse getUniverse() { return universe; }
    public EngineEnv getEngineEnv() { return engineEnv; }
    public ReportSetCenter getReportSetCenter() { return rptSetCenter; }
    public EngineExecuter getEngineExecuter() { return engineExecuter; }
    public void setEngineExecuter(EngineExecuter e) { engineExecuter = e; }
    public CPUToken getToken() { return token; }
    /** Limits the CPU time of the engines made from now on. */
    public void setToken(CPUToken t) { token = t; }
    public int getType() { return type; }
    public void setType(int t) { type = t; }
    public boolean isSingleThread() { return singleThread; }
    public void setSingleThread(boolean b) { singleThread = b; }
    public Locale getLocale() { return locale; }
    public void setLocale(Locale l) { locale = l; }
    public NLSApplyParam getNLSParam() { return nlsParam; }
    public void setNLSParam(NLSApplyParam p) { nlsParam = p; }
    public int getLimitedRecNum() { return limitedRecNum; }
    public void setLimitedRecNum(int n) { limitedRecNum = n; }
    public int getSortMemorySize() { return sortMemorySize; }
    public void setSortMemorySize(int kb) { sortMemorySize = kb; }
    public boolean isDhtmlInteract() { return dhtmlInteract; }
    public void setDhtmlInteract(boolean b) { dhtmlInteract = b; }
    public boolean isDhtmlPipeline() { return dhtmlPipeline; }
    public void setDhtmlPipeline(boolean b) { dhtmlPipeline = b; }
    public boolean isBursting() { return bursting; }
    public void setBursting(boolean b) { bursting = b; }
    public boolean isBurstingFunction() { return burstingFunction; }
    public void setBurstingFunction(boolean b) { burstingFunction = b; }
    public String getCurrentBurstingSchemaName() { return currentBurstingSchemaName; }
    public void setCurrentBurstingSchemaName(String s) { currentBurstingSchemaName = s; }
    public boolean isRsd() { return getMainRptSetEngine().rsdInfo != null; }
    public AbstractRSDLoader getRSDInfo() { return rsdInfo; }
    /** Runs the reports on the data of a result (RSD) instead of their queries. */
    public void setRSDInfo(AbstractRSDLoader loader) { rsdInfo = loader; }
    public boolean isBurstingRsd() { return getMainRptSetEngine().burstingRSDProvidor != null; }
    public BurstingRSDProvidor getBurstingRSDProvidor() { return burstingRSDProvidor; }
    public void setBurstingRSDProvidor(BurstingRSDProvidor p) { burstingRSDProvidor = p; }
    public int getConvertFromEncoding() { return convertFromEncoding; }
    public int getConvertToEncoding() { return convertToEncoding; }
    public void setConvertEncodings(int from, int to) { convertFromEncoding = from; convertToEncoding = to; }
    public ServerInfo getServerInfo() { return serverInfo; }
    public void setServerInfo(ServerInfo info) { serverInfo = info; }
    public Date getModifyDate() { return modifyDate; }
    public void setModifyDate(Date d) { modifyDate = d; }
    public String getUserName() { return engineEnv == null ? null : engineEnv.getUserName(); }
    public SecurityContext getSecurityContext() { return engineEnv == null ? null : engineEnv.getSecurityContext(); }
    public SecurityData getSecurityData() { return engineEnv == null ? null : engineEnv.getSecurityData(); }
    public IRuntimeQueryInfoProvider getIRuntimeQueryInfoProvider() { return runtimeQueryInfoProvider; }
    public void setIRuntimeQueryInfoProvider(IRuntimeQueryInfoProvider p) { runtimeQueryInfoProvider = p; }
    public JDenyListProvider getAccessDenyListProvider() { return accessDenyListProvider; }
    public void setAccessDenyListProvider(JDenyListProvider p) { accessDenyListProvider = p; }
    public ReportSetProvider getReportSetProvider() { return reportSetProvider; }
    public void setReportSetProvider(ReportSetProvider p) { reportSetProvider = p; }
    public String getCatalogKey() { return catalogKey; }
    public RuntimeInfoAgent getRuntimeInfoAgent() { return runtimeInfoAgent; }
    /** What the viewer asks of the layout of the engines made from now on. */
    public void setRuntimeInfoAgent(RuntimeInfoAgent agent) { runtimeInfoAgent = agent; }
    /** The view whose link opened these reports; their engines depend on it. */
    public void setLinkedFrom(ReportViewCenter vc) { linkedFrom = vc; }
    public void setCatalogKey(String key) { catalogKey = key; }
}
