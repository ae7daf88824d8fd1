/*
 * A component-level engine that runs one data container inside a report and hands nearly all data,
 * query, formula and security work to the report-level engine above it. The constructor follows
 * the parent chain past any other component engines to find that report engine. It then copies the
 * report engine's view center, fetch info, modified date, user, security context and DHTML mode.
 * preinitEngine later re-reads most of those from the execute environment and gathers the
 * container's sublink children. refreshSubLink must run before the fetch overloads can pass this
 * engine's own sublink container, and clearMem drops the references that every delegating method
 * relies on.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.sql.Time;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.component.layoutEngine.CompLayoutOuterEnv;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.exception.EngingPreinitException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReturnValue;
import jet.report.JetRptSystemField;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.IDCResourceInfo;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.ReportEngineEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.util.ReportTools;
import jet.server.api.SecurityContext;
import jet.universe.JetUQueriable;
import jet.universe.JetUUDSField;
import jet.universe.JetUUserDataSource;
import jet.util.ComponentEngineInfo;

import timer.Clocker;

public class JCompEngine extends JSubReportEngine {

    /**
     * Lazily filled cache; see getJavaFormula.
     */
    private JavaFormula javaFormula;

    // the nearest ancestor engine that is not a component engine
    private JReportEngine reportEngine = null;

    /**
     * The container this engine runs; the no-argument formula-queue and column-level-security
     * getters use it as their default container.
     */
    public JetRptDataContainer dataContainer;

    public JReportEngine getReportEngine() {
        return reportEngine;
    }

    /**
     * Sublink children collected by preinitEngine; a non-empty list is what makes the fetch
     * overloads, hasSubLink and refreshSubLink use subLinkContainer.
     */
    private Vector subLinkTemplates = new Vector();

    /**
     * Built lazily by refreshSubLink and re-initialized from each parent record; null until that
     * first refresh.
     */
    private JSubLinkContainer subLinkContainer;

    /**
     * resolveReportEngine must run before the next lines, which all read reportEngine; if the
     * parent chain holds no non-component engine, reportEngine stays null and this constructor
     * throws a NullPointerException.
     */
    public JCompEngine(JReportEngine parentEng, JetRptDataContainer rpt) {
        communicator = parentEng.communicator;
        setMainEngine(parentEng);
        resolveReportEngine(parentEng);
        dataContainer = rpt;
        rptViewCenter = reportEngine.rptViewCenter;
        this.setFetchSupportInfo(getReportEngine().getFetchSupportInfo());
        this.getSystemVariable().setModifiedDate(getReportEngine().getSystemVariable().getModifiedDate());
        this.setUserName(getReportEngine().getSystemVariable().getUserName());
        this.setSecurityContext(getReportEngine().getSecurityContext());
        isDHTML = getReportEngine().isDHTML();

        if (JRLog.isAd())
            JRLog.print(" create the section subengine =" + rpt
                    + " ; " + mainEng + " cur engine=" + this
                    + " get report engine =" + getReportEngine());
    }

    public JCompEngine(CompLayoutOuterEnv outEnv, boolean webView,
            JetRptDataContainer secObj) {
        
    }
    
    public boolean isCompEngine() {
        return true;
    }

    /**
     * Follows getMainEngine while the engine is a JCompEngine. For a component nested in a
     * component under a report engine, two hops land on the report engine; a null parent gives
     * null.
     */
    private void resolveReportEngine(JReportEngine parentEng) {
        JReportEngine curEng = parentEng;
        while (curEng != null && curEng instanceof JCompEngine) {
            curEng = ((JCompEngine) curEng).getMainEngine();
        }
        reportEngine = curEng;
    }

    /**
     * Delegates only on first use, so later calls return the cached formula whatever container is
     * passed.
     */
    public JavaFormula getJavaFormula(IDataContainer rptDataContainer) {
        if (this.javaFormula == null)
            this.javaFormula = reportEngine.getJavaFormula(rptDataContainer);
        return this.javaFormula;
    }

    public FormulaQueue getFormulaQueue(IDataContainer rptDataContainer) {
        return reportEngine.getFormulaQueue(rptDataContainer);
    }
    
    /**
     * Same result as the one-argument form called with this engine's container; with advanced
     * logging on, the queue is also fetched for the log message.
     */
    public FormulaQueue getFormulaQueue() {
        if (JRLog.isAd())
            JRLog.print(" before get formula qu " + reportEngine + " ; "
                    + dataContainer + " ; " + reportEngine.getFormulaQueue(dataContainer));
        return reportEngine.getFormulaQueue(dataContainer);
    }

    /**
     * Passes the caller's sublink container through unchanged, unlike the overloads below, which
     * pick this engine's own.
     */
    public synchronized IDataResultInfo fetch(JetRptDataContainer rptDataContainer, boolean bCached,
            JSubLinkContainer subContainer, boolean bRegister, boolean canbeCache)
            throws JRStopEngineException, JRScheduleException {
        return reportEngine.getDataResultInfo(rptDataContainer, bCached, subContainer, bRegister, canbeCache);
    }
    
    /**
     * Sends this engine's sublink container only when preinitEngine found sublink templates; it
     * may still be null if refreshSubLink has not run yet.
     */
    public synchronized IDataResultInfo fetch(JetRptDataContainer rptDataContainer, boolean bCached, 
            boolean bRegister, boolean canbeShared) throws JRStopEngineException, JRScheduleException {
        JSubLinkContainer sublink = null;
        if (subLinkTemplates != null && subLinkTemplates.size() > 0) {
            sublink = subLinkContainer;
        }
        return reportEngine.getDataResultInfo(rptDataContainer, bCached, sublink, bRegister, canbeShared);
    }
    
    public IDataResultInfo fetch(ExecuteEnv env, JetRptDataContainer rpt, boolean bCached, boolean bRegister, 
            boolean canbeShared) throws JRScheduleException, JRStopEngineException {
        JSubLinkContainer sublink = null;
        if (subLinkTemplates != null && subLinkTemplates.size() > 0) {
            sublink = subLinkContainer;
        }
        // Outside web view this matches the overload above; in web view the data comes from the
        // component's outer environment, together with its runtime object manager, instead of from
        // the report engine.
        if (!env.isWebView())
            return reportEngine.getDataResultInfo(rpt, bCached, sublink, bRegister, canbeShared);
        else 
            return env.getComponentEnv().getCompOuterEnv().getDataResult(rpt, bCached, sublink, bRegister, canbeShared, 
                    env.getComponentEnv().getRuntimeObjManager(), true);
    }

    public boolean getDoCLS(IDataContainer container) {
        return reportEngine.getDoCLS(container);
    }

    /**
     * The three no-argument security getters share one lazy load: whichever runs first sets
     * isInitCLS and fills doCLS, isDenyAll and deniedFlds together from dataContainer. Later calls
     * to any of them return those cached values, even if dataContainer is replaced afterwards.
     */
    public boolean getDoCLS() {
        if (isInitCLS)
            return doCLS;
        else {
            isInitCLS = true;
            doCLS = getDoCLS(dataContainer);
            isDenyAll = getIsDenyAll(dataContainer);
            deniedFlds = getDeniedFlds(dataContainer);
            return doCLS;
        }
    }

    public boolean getIsDenyAll(IDataContainer container) {
        return reportEngine.getIsDenyAll(container);
    }

    /**
     * Same shared initialization as getDoCLS; only the returned value differs.
     */
    public boolean getIsDenyAll() {
        if (isInitCLS)
            return isDenyAll;
        else {
            isInitCLS = true;
            doCLS = getDoCLS(dataContainer);
            isDenyAll = getIsDenyAll(dataContainer);
            deniedFlds = getDeniedFlds(dataContainer);
            return isDenyAll;
        }
    }

    public Vector getDeniedFlds(IDataContainer container) {
        return reportEngine.getDeniedFlds(container);
    }

    public Vector getDeniedFlds() {
        if (isInitCLS)
            return deniedFlds;
        else {
            isInitCLS = true;
            doCLS = getDoCLS(dataContainer);
            isDenyAll = getIsDenyAll(dataContainer);
            deniedFlds = getDeniedFlds(dataContainer);
            return deniedFlds;
        }
    }

    public boolean canGetGroupQuery(IDataContainer rptDataContainer) {
        return reportEngine.canGetGroupQuery(rptDataContainer);
    }

    /**
     * Drops the links to parents, container and view center and empties the cached data-source
     * subreports; the delegating methods need reportEngine, so nothing that forwards should be
     * called afterwards.
     */
    public void clearMem() {
        currentGroup = null;
        mainEng = null;
        reportEngine = null;

        communicator = null;

        dataContainer = null;
        rptViewCenter = null;
        cacheDSSubRpts.clear();
    }

    public int getQueryId(IDataContainer rptDataContainer)
            throws JRScheduleException, JRStopEngineException {
        return reportEngine.getQueryId(rptDataContainer);
    }

    public int getQueryIndex(IDataContainer rptDataContainer, int queryId)
            throws JRScheduleException, JRStopEngineException {
        return reportEngine.getQueryIndex(rptDataContainer, queryId);
    }

    /**
     * Does no cleanup of its own; at trace level 5 it logs the engine name with the elapsed time.
     */
    public void clear() {
        long start = 0L;
        if (JRLog.isTrace(5)) {
            start = System.currentTimeMillis();
        }

        if (JRLog.isTrace(5)) {
            long curTime = System.currentTimeMillis();
            String name = name();
            JRLog.trace(5, 5225009, new Object[] {
                    name, Long.toString(curTime - start)
            });
        }
    }

    public int getQueryIndex(IDataContainer rptDataContainer, Group group)
            throws JRScheduleException, JRStopEngineException {
        return reportEngine.getQueryIndex(rptDataContainer, group);
    }

    public Date getFetchDate(IDataContainer rptDataContainer)
            throws JRScheduleException, JRStopEngineException {
        return reportEngine.getFetchDate(rptDataContainer);
    }

    public Time getFetchTime(IDataContainer rptDataContainer)
            throws JRScheduleException, JRStopEngineException {
        return reportEngine.getFetchTime(rptDataContainer);
    }

    public String getSqlStatement(IDataContainer rptDataContainer)
            throws JRScheduleException, JRStopEngineException {
        return reportEngine.getSqlStatement(rptDataContainer);
    }

    public JetRptReport getReport() {
        return reportEngine.getReport();
    }

    /**
     * Constant label that clear and preinitEngine put at the start of their trace output.
     */
    public String name() {
        return "[CompEngine]: ";
    }

    public boolean isNoRecord(IDataContainer rptDataContainer)
            throws JRStopEngineException {
        return reportEngine.isNoRecord(rptDataContainer);
    }

    public void freeGroupResource(IDataContainer rptDataContainer, Group group) {
        reportEngine.freeGroupResource(rptDataContainer, group);
    }

    public int getTotalRecords(IDataContainer rptDataContainer)
            throws JRScheduleException {
        return reportEngine.getTotalRecords(rptDataContainer);
    }

    public int getTotalFecthRecords(IDataContainer rptDataContainer)
            throws JRScheduleException {
        return reportEngine.getTotalFecthRecords(rptDataContainer);
    }

    /**
     * Unlike clearMem, this keeps reportEngine, so the delegating methods still work afterwards.
     */
    public void clearReportViewCenter() {
        rptViewCenter = null;
        setMainEngine(null);
    }

    public List<LinkInfo> getAssistLinkInfos(String strObjInstName,
            JetRptReportSet linkRptSet) {
        return reportEngine.getAssistLinkInfos(strObjInstName, linkRptSet);
    }

    public LinkInfo getLinkInfo(String strObjInstName) {
        return reportEngine.getLinkInfo(strObjInstName);
    }

    /**
     * Reuses one container across records: it is created on the first call, then re-initialized
     * from the parent engine, the templates and the given record. After that, the report engine
     * updates parameter values from the report filters. Nothing happens when no templates were
     * found.
     */
    public void refreshSubLink(JReportEngine parentEngine, JRecord record) throws JRScheduleException {
        if (JRLog.isAd())
            JRLog.print(this + " enter refresh sublink =" + dataContainer
                    + " subLinkTemplate " + subLinkTemplates);
        if (subLinkTemplates != null && subLinkTemplates.size() > 0) {
            if (subLinkContainer == null) {
                subLinkContainer = new JSubLinkContainer(dataContainer);
            }
            subLinkContainer.initialSubLinks(parentEngine, subLinkTemplates, record);
            refreshParamValueUsingRptFilter(subLinkContainer);
        }
    }

    /**
     * Fetch info, modified date, user and security context are taken from the execute environment
     * here, replacing what the constructor copied from the report engine. DHTML mode is re-copied
     * from the report engine only outside web view. ret is never changed, so the result is false.
     */
    public boolean preinitEngine() throws EngingPreinitException {
        long start = 0L;
        if (JRLog.isTrace(5)) {
            start = System.currentTimeMillis();
            String name = name();
            String reportName = (this.getReportCenter() == null ? ""
                    : this.getReportCenter().getRptName());
            String rptSetName = (this.getReportSetCenter() == null ? ""
                    : this.getReportSetCenter().getRptSetName());

            JRLog.trace(5, name +
                    " [CatalogName] = " + "; [RptSetName] = " + rptSetName
                    + "; [ReportName] = " + reportName);
        }

        Clocker t = new Clocker();
        t.reset();
        boolean ret = false;

        this.setFetchSupportInfo(getExecuteEnv().getFetchSupportInfo());
        this.getSystemVariable().setModifiedDate(getExecuteEnv().getSystemVariable().getModifiedDate());
       
        setUserName(this.getExecuteEnv().getSystemVariable().getUserName());
        setSecurityContext(getExecuteEnv().getSecCxt());
        
        if (!getExecuteEnv().isWebView()) {
            setDHTML(reportEngine.isDHTML());
        }
        
        // Passes the container's instance name to REPORT_NAME on the execute environment's formula
        // object for this container.
        getExecuteEnv().getJavaFormula(dataContainer).REPORT_NAME(dataContainer.getInstName());

        // Keeps the children that are JetRptSubLink but not JetRptSubReturnValue, in child order;
        // these become the templates used by hasSubLink, refreshSubLink and the fetch overloads.
        Vector children = dataContainer.getChildren();
        int iSize = children.size();
        for (int i = 0; i < iSize; i++) {
            Object child = children.elementAt(i);
            if (child instanceof JetRptSubLink) {
                if (!(child instanceof JetRptSubReturnValue)) {
                    subLinkTemplates.addElement(child);
                }
            }
        }
        t.output("Prepare Initializing Engine");

        if (JRLog.isTrace(5)) {
            long curTime = System.currentTimeMillis();
            String name = name();
            JRLog.trace(5, 5225002,
                    new Object[] {
                            name, Long.toString(curTime - start)
                    });
        }
        return ret;
    }

    public boolean hasSubLink() {
        if (subLinkTemplates != null && subLinkTemplates.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Both setters only replace the container; cached security values and sublink state are left
     * as they are.
     */
    public void setDataContainer(JetRptReportBody body) {
        dataContainer = body;
    }

    public JetRptDataContainer getDataContainer() {
        return dataContainer;
    }

    public void setDataContainer(JetRptDataContainer dataContainer) {
        this.dataContainer = dataContainer;
    }

    /**
     * Maps the container to its query id through the report engine and asks the data service for
     * the mapping names. On a data-service or schedule error it logs, notifies the stream engine's
     * report listener if there is one, and returns null.
     */
    public String[] getUDSRuntimeFields() throws JRStopEngineException {
        String[] ret = null;
        
        try {
            JReportEngine rptEngine = getReportEngine();
            int queryId = rptEngine.getQueryId(dataContainer);
            ret = rptEngine.getDataService().getUDSMappingNames(queryId);
        } catch (DSException ds) {
            if (JRLog.isError(2))
                JRLog.error(2, ds);
            if (communicator.getStreamEngine().getRptListener() != null)
                communicator.getStreamEngine().getRptListener().noteError(Thread.currentThread(), ds, 0, ds.getMessage());
        } catch (JRScheduleException rse) {
            if (JRLog.isError(2))
                JRLog.error(2, rse);
            if (communicator.getStreamEngine().getRptListener() != null)
                communicator.getStreamEngine().getRptListener().noteError(Thread.currentThread(), rse, 0, rse.getMessage());
        }
        return ret;
    }

    /**
     * The result is null unless the container's query is a user data source; otherwise it holds
     * each field's resource name in the order getFields lists them.
     */
    public String[] getUDSFields() {
        JetUQueriable query = reportEngine.getQuery(dataContainer);
        Vector vecUDSFields = null;
        String[] ret = null;
        if (query instanceof JetUUserDataSource) {
            vecUDSFields = ((JetUUserDataSource) query).getFields();
            int iSize = vecUDSFields.size();
            ret = new String[iSize];
            for (int i = 0; i < iSize; i++) {
                ret[i] = ((JetUUDSField) vecUDSFields.get(i)).getResourceName();
            }
        }
        return ret;
    }

    public ReportEngineEnv getReportEngineEnv() {
        return reportEngine.getReportEngineEnv();
    }

    public Vector<String> getSectionMappingNames(JetRptSection jetSection) {
        return ObjectLogicFactory.getSectionObjectLogic().getSectionMappingNames(getReportEngineEnv()
                .getUniverse(), jetSection);
    }

    public String getFunction(JetRptDBField field) {
        return ObjectLogicFactory.getSimpleComponentLogic()
                .getFunction(field, getReportEngineEnv().getUniverse());
    }

    public JetRptFormula getRptFormula(JetRptDBField field) {
        return reportEngine.getRptFormula(field);
    }

    public Scope createScope(IDataContainer rptPlatform) {
        return reportEngine.createScope(rptPlatform);
    }

    public ParameterInteractiveModeEnv getParameterFormEnv(
            String paramFormInstName) throws JRScheduleException {
        return reportEngine.getParameterFormEnv(paramFormInstName);
    }

    public String getFilterControlDisplayName(JetRptFilterControl filterControl) {
        return reportEngine.getFilterControlDisplayName(filterControl);
    }

    /**
     * Returns info only when a container is set and both query checks pass, otherwise null; the
     * dataset name falls back to "" and the query id to -1 when the lookup fails.
     */
    public ComponentEngineInfo getEngineInfo() {
        if (dataContainer != null && canGetGroupQuery(dataContainer) &&
                canGetQueryForSelf(dataContainer)) {
            ComponentEngineInfo comInfo = new ComponentEngineInfo();
            comInfo.setEngineName(this.toString());
            DataSet dataSet = ReportTools.getDataSet(dataContainer);
            if (dataSet != null) {
                comInfo.setDatasetName(dataSet.getName());
            } else {
                comInfo.setDatasetName("");
            }
            try {
                comInfo.setGroupQueryID(this.getQueryId(dataContainer));
            } catch (JRScheduleException e) {
                comInfo.setGroupQueryID(-1);
            } catch (JRStopEngineException e) {
                comInfo.setGroupQueryID(-1);
            }
            return comInfo;
        }
        return null;
    }

    /**
     * Reads from the report engine, not the context stored through setSecurityContext in the
     * constructor or preinitEngine.
     */
    public SecurityContext getSecurityContext() {
        return reportEngine.getSecurityContext();
    }
    
    public ParamDesc getParameter(String name) {
        return reportEngine.getParameter(name);
    }
    
    public void refreshParamValueUsingRptFilter(JSubLinkContainer subLinkContainer) throws JRScheduleException{
        reportEngine.refreshParamValueUsingRptFilter(subLinkContainer);
    }
    
    public IDCResourceInfo getDCResourceInfo(IDataContainer container) {
    	return reportEngine.getDCResourceInfo(container);
    }
    
    public String getSpeicalFieldValueForRptSetPath(int type){
    	return reportEngine.getSpeicalFieldValueForRptSetPath(type);
    }
    
    public String getSpeicalFieldValueForCatlogPath(JetRptSystemField sysField) {
    	return reportEngine.getSpeicalFieldValueForCatlogPath(sysField);
    }

	@Override
	public List getCurrValue(String compName) {
		return reportEngine.getCurrValue(compName);
	}
	
	public ReportViewCenter getReportViewCenter() {
		return reportEngine.getReportViewCenter();
	}
	
	/**
	 * Returns the same object as getReportEngine.
	 */
	public JReportEngine getReportLevelEngine() {
		return reportEngine;
	}
	
	@Override
	public List<IDataContainer> getOnScreenFilterAppliedTo(OnScreenFilter osf) {
		
		return reportEngine.getOnScreenFilterAppliedTo(osf);
	}
}
