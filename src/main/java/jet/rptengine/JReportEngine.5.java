package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.groupengine.GroupModel;
import jet.exception.ParseFormulaFailedException;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.IGlobalVariableScope;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.chart.JetRptChartPlatform;
import jet.reportset.DataSet;
import jet.reportset.JetRptReportSet;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.IDataContainerContext;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.IOSFQueryInfoFetcher;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.engine.accessor.group.IGlobalVariableScopeImpl;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.impl.DataResultInfoImpl;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;
import jet.rptservice.pub.MappingFieldContainer;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.ParameterNotResolved;
import jet.util.EngineErrorListener;
import jet.util.HashVector;
import jet.util.IntVector;
import jet.util.ScheduleTools;
import jet.util.tokenChecker;

import timer.Clocker;

/**
 * Prepares each data container's query, mapping and formula information for a run, then supplies
 * group trees for data containers and registers their buffers with the communicator.
 */
public class JReportEngine extends JEngineInitializer implements ReportEngine, Runnable, EngineInfo, tokenChecker, IOSFQueryInfoFetcher
{
    protected JCommunicator communicator;// communicate With CORE

    protected java.util.Vector listeners;

    protected GTAccessor gtAccessor = null;

    protected final Object lock = new Object();

    protected boolean canUsed = true;

    /**
     * The monitor of the Engine's Run.
     */
    protected Clocker t = new Clocker();

    protected Hashtable<String, RuntimeDataSourceInfo> htRuntimeDSInfo = new Hashtable<String, RuntimeDataSourceInfo>();

    protected boolean bRestart = false;

    private Hashtable<String, IGlobalVariableScope> dcGlobalVariableScopes = null;

    // one global variable scope per data source
    private Hashtable<String, IGlobalVariableScope> htDs2iGVarScope = new Hashtable<String, IGlobalVariableScope>();

    private void setScope(JavaFormula jf, int scopeID, IGlobalVariableScope scope)
    {
        // A null formula is ignored.
        if (jf != null)
        {
            jf.setScope(scopeID, scope);
        }
    }

    public JavaFormulaContainer buildJavaFormulaContainer(QueryInfo queryInfo) throws JRScheduleException 
    {
        // Builds the container from the query info alone, with every other input null or false.
        return buildJavaFormulaContainer(queryInfo, null, null, null, null, false);
    }

    /**
     *
     * @throws JRScheduleException
     * @throws JRStopEngineException
     */
    protected void prepareRun() throws JRScheduleException, JRStopEngineException
    {
        if (JRLog.isTrace(5))
        {
            JRLog.trace(5, name() + "prepareRun() begin at:" + new Timestamp(System.currentTimeMillis()));
        }
        // The old tables are emptied before being replaced, so any code still holding a reference
        // to them sees them empty rather than holding stale entries from a previous run.
        if (dcGlobalVariableScopes != null)
        {
            dcGlobalVariableScopes.clear();
        }
        dcGlobalVariableScopes = new Hashtable<String, IGlobalVariableScope>();
        if (htRuntimeDSInfo != null)
        {
            htRuntimeDSInfo.clear();
        }
        htRuntimeDSInfo = new Hashtable<String, RuntimeDataSourceInfo>();
        String[] conInstName = getReportViewCenter().getAllDataContainerNames();
        Class javaFormulaClass = null;
        IntVector rptSetRIds = null;
        IntVector vecDelayClosedRawIds = null;
        Hashtable<String, List<IDataContainerContext>> htDcContexts = null;

        for (int i = 0; i < conInstName.length; i++)
        {
            String containerName = conInstName[i];
            if (JRLog.isTrace(7))
            {
                JRLog.trace(7, name() + "prepareRun() for dc begin " + containerName + "at:" + new Timestamp(System.currentTimeMillis()));
            }
            ContainerInfo containerInfo = getReportViewCenter().getContainerInfo(containerName);
            List<IDataContainerContext> dcContexts = rptEngineEnv.getDataContainerContext(containerName);
            if (dcContexts != null && dcContexts.size() > 0)
            {
                if (htDcContexts == null)
                {
                    htDcContexts = new Hashtable<String, List<IDataContainerContext>>();
                }
                htDcContexts.put(containerName, dcContexts);
            }
            // All runtime state of the container is reset here. Sizes and current query ids go
            // back to -1, and query id lists are emptied before being dropped, so holders of the
            // old lists see them empty.
            containerInfo.setRunInfo(new ContainerRuntimeInfo());
            containerInfo.setJavaFormula(null);
            containerInfo.setJavaFormula_raw(null);
            containerInfo.setStrSubLinkKey(null);
            containerInfo.setAggDescs(null);
            containerInfo.setMaxGSize(-1);
            containerInfo.setMaxRSize(-1);
            rptSetRIds = containerInfo.getRptSetRQueryIds();
            if (rptSetRIds != null)
            {
                rptSetRIds.removeAllElements();
                containerInfo.setRptSetQueryIds(null);
            }
            containerInfo.setCurrQid(-1);
            containerInfo.setCurrPQId(-1);
            containerInfo.setCurrRQId(-1);
            vecDelayClosedRawIds = containerInfo.getDelayClosedRQueryIds();
            if (vecDelayClosedRawIds != null)
            {
                vecDelayClosedRawIds.removeAllElements();
                containerInfo.setDelayClosedRQueryIds(null);
            }
            containerInfo.setDenyList(null);
            // prepare the runtime data source info
            DataSet dataSet = ScheduleTools.getRawQueryDataSet(containerInfo.getContainer());
            if (dataSet != null)
            {
                String dataSourceName = containerInfo.getDataSourceName();
                if (dataSourceName != null)
                {
                    // This table is never reset in prepareRun, so each data source keeps the same
                    // global variable scope across runs. Containers sharing a data source share
                    // one scope.
                    if (!htDs2iGVarScope.containsKey(dataSourceName))
                    {
                        htDs2iGVarScope.put(dataSourceName, new IGlobalVariableScopeImpl());
                    }
                    RuntimeDataSourceInfo dsInfo = htRuntimeDSInfo.get(dataSourceName);
                    if (dsInfo == null)
                    {
                        dsInfo = new RuntimeDataSourceInfo(dataSourceName);
                        htRuntimeDSInfo.put(dataSourceName, dsInfo);
                    }
                    QueryInfo queryInfo = dataSet.getQueryInfo();
                    // The data mapping is built only once per query for each data source in a run,
                    // even when several containers use the same query.
                    if (!dsInfo.hasRuntimeQueryCollectionInfo(queryInfo))
                    {
                        long s1 = System.currentTimeMillis();
                        HashMap<String, String>[] dataMapping = ScheduleTools.getDataMapping(rptEngineEnv.getNLSParam(), rptEngineEnv.getUniverse(), queryInfo);
                        if (JRLog.isTrace(5))
                        {
                            long end = System.currentTimeMillis();
                            long t = end - s1;
                            JRLog.trace(5, name() + " getDataMapping() for dc " + containerName + ", [ELAPSED]: " + t + " ms.");
                        }
                        // A null mapping is replaced by an array of two null maps, so
                        // setDataMapping always receives a non-null array.
                        if (dataMapping == null)
                        {
                            dataMapping = new HashMap[2];
                        }
                        dsInfo.setDataMapping(queryInfo, dataMapping);
                    }
                }
            }
            if (JRLog.isTrace(7))
            {
                JRLog.trace(7, name() + "prepareRun() for dc " + containerName + "end at:" + new Timestamp(System.currentTimeMillis()));
            }
        }
        // During DHTML interaction the parameters are dropped, unless the engine type is 1 and
        // either there is no runtime info agent or the agent runs a link report.
        if (getRptSetEngine().isDhtmlInteract() && ((rptEngineEnv.getType() != 1) || (rptEngineEnv.getRuntimeInfoAgent() != null && (!rptEngineEnv.getRuntimeInfoAgent().runLinkReport()))))
        {
            rptEngineEnv.setParameters(null);
        }
        // The accessor is built only once, with whatever parameters exist at that moment. Later
        // runs reuse it and only call init again.
        if (gtAccessor == null)
        {
            gtAccessor = new GTAccessor(this, rptEngineEnv.getParameters());
        }
        // Groups are closed only for non-DHTML runs that are not restarts. DHTML runs and restarts
        // keep the groups they already have.
        if (!isDHTML())
        {
            if (!bRestart)
            {
                closeAllGroups();
            }
        }
        // htDcContexts stays null when no container has a data container context.
        gtAccessor.init(htDcContexts);

    }

    /**
     * Collects the upper-cased filter column names that are current parameter keys, excluding
     * business-logic columns. Report filter names come before sublink filter names, each name
     * appears once, and first-seen order is kept.
     */
    private Vector getDynamicParamsFromFilter(ContainerInfo containerInfo)
    {
        Vector ret = new Vector();
        ColumnNameDataResourceTypeInfo[] m1, m2;

        m1 = containerInfo.getColNameTypeInfosInFilter(RptFilterInfoContainer.TYPE_REPORT_FILTER);

        m2 = containerInfo.getColNameTypeInfosInFilter(RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK);

        // take out the repeated parameters
        Hashtable paramBuff = rptEngineEnv.getParameters();

        if (m1 != null)
        {
            for (int i = 0; i < m1.length; i++)
            {
                if (!m1[i].isBLColumName())
                {
                    String s = m1[i].getColumnName().toUpperCase();
                    // don't preserve repeated parameters
                    if ((!paramBuff.containsKey(s)) || ret.contains(s))
                    {
                        continue;
                    }
                    ret.addElement(s);
                }
            }
        }
        if (m2 != null)
        {
            for (int i = 0; i < m2.length; i++)
            {
                if (!m2[i].isBLColumName())
                {
                    String s = m2[i].getColumnName().toUpperCase();
                    // don't preserve repeated parameters
                    if ((!paramBuff.containsKey(s)) || ret.contains(s))
                    {
                        continue;
                    }
                    ret.addElement(s);
                }
            }
        }
        if (JRLog.isTrace(7))
        {
            JRLog.trace(7, name() + "getDynamicParamsFromFilter(containerInfo) for container " + containerInfo.getContainer().getInstName());
        }
        return ret;

    }

    /**
     * getter method of the instance name of ReportSet.
     *
     * @return String : the instance name of ReportSet.
     */
    public String getRptSetInstName()
    {
        // An empty string is returned when there is no report set engine or report set, whereas
        // getRptSetName returns null in that case.
        String ret = "";
        JRptSetEngine rptSetEngine = getRptSetEngine();
        if (rptSetEngine != null)
        {
            JetRptReportSet rptSet = rptSetEngine.getReportSet();
            if (rptSet != null)
            {
                ret = rptSet.getInstName();
            }
        }
        return ret;
    }

    /**
     * getter method of the name of ReportSet.
     *
     * @return String : the name of ReportSet.
     */
    public String getRptSetName()
    {
        ReportSetCenter rptSetCenter = getReportSetCenter();
        if (rptSetCenter != null)
        {
            return rptSetCenter.getRptSetName();
        }
        return null;
    }

    public String getRptName()
    {
        return rptEngineEnv.getRptName();
    }

    public String getRptViewName()
    {
        return rptEngineEnv.getRptViewName();
    }

    public int getNewSeriaNo()
    {
        return getReportSetCenter().getSerialNo();
    }

    /**
     * init parpare for the root group of the run
     */
    public void initRun()
    {
        synchronized (lock)
        {
            // Once canUsed is false, initRun returns at once and does nothing.
            if (!canUsed)
            {
                return;
            }
            if (JRLog.isTrace(4))
            {
                long start = System.currentTimeMillis();
                JRLog.trace(4, name() + " initRun In JReportEngine!!! Begin at:" + new Timestamp(start));
            }
            long wt = 0, start = 0;

            if (JRLog.isTrace(4))
            {
                start = System.currentTimeMillis();
            }
            // Failures during preparation are logged and passed to every listener but never
            // rethrown. clearhtParamFormEnv runs in both cases.
            try
            {
                // The parameters are reset before the root container and all of its descendants
                // are prepared.
                rptEngineEnv.setParameters(null);
                String rootName = rptReport.getRptBody().getInstName();
                prepareRawDataQueryInfo(rootName, true);// core method
            }
            catch (Throwable e)
            {
                if (JRLog.isError(1))
                {
                    JRLog.error(1, e);
                }
                if (listeners != null)
                {
                    int size = listeners.size();
                    for (int i = 0; i < size; i++)
                    {
                        ((EngineErrorListener) listeners.elementAt(i)).noteError(java.lang.Thread.currentThread(), e, 1, "Failed to call initRun!");
                    }
                }
            }
            if (JRLog.isTrace(4))
            {
                long curTime = System.currentTimeMillis();
                String name = name();
                JRLog.trace(4, 5225005, new Object[]
                {
                    name, new Long(curTime - start).toString()
                });
            }

            clearhtParamFormEnv();

        }
    }

    public void prepareRawDataQueryInfo(IDataContainer container) throws JRScheduleException{
    	String containerName = container.getInstName();
    	if(getReportViewCenter().containDataContainer(containerName)){
    		ContainerInfo containerInfo = getReportViewCenter().getContainerInfo(containerName);
    		if(containerInfo!=null){
    			// The given container replaces the one stored in its ContainerInfo, so preparation
    			// works on this instance. Names unknown to the view center are ignored.
    			containerInfo.container = container;
    		}
    		prepareRawDataQueryInfo(container.getInstName(), true);
    	}
    }

    /**
     * Prepare the raw data query info of the dataContainer and, if asked, of its descendants.
     *
     * @param containerName dataContainer name
     */
    private void prepareRawDataQueryInfo(String containerName, boolean bIncludedDescendants) throws JRScheduleException
    {
        if (containerName == null)
        {
            return;
        }
        // Descendants are still visited below even when this name is not a known data container.
        if (getReportViewCenter().containDataContainer(containerName))
        {
            ContainerInfo containerInfo = getReportViewCenter().getContainerInfo(containerName);
            if (containerInfo != null)
            {
                prepareRawDataQueryInfo(containerInfo);
            }
        }
        // bIncludedDescendants keeps the descendants from being prepared
        // more than once.

        if (bIncludedDescendants)
        {
            String[] conInstNames = getReportViewCenter().getDescendant(containerName);
            for (int i = 0; i < conInstNames.length; i++)
            {
                // Each descendant is prepared alone, with no further recursion.
                this.prepareRawDataQueryInfo(conInstNames[i], false);
            }
        }

    }

    private void prepareRawDataQueryInfo(ContainerInfo containerInfo) throws JRScheduleException
    {
        IDataContainer container = containerInfo.container;
        Hashtable htDbFields = null;
        HashVector frmlsBuff = null;
        Hashtable paramsBuff = null;
        GroupModel groupModel = null;
        FormulaQueue fQueue = null;

        JRLog.indent("PrepareRawDataQueryInfo");
        // Parsing happens only when the container has parsed or added mapping fields and a parse
        // engine. Otherwise the formula, field and parameter buffers stay null and only trace
        // output follows.
        if ((containerInfo.getParseMappingFlds().size() > 0 || containerInfo.getAddMappFlds().size() > 0) && containerInfo.parseEngine != null)
        {
            Hashtable allParams = rptEngineEnv.getParameters();
            Hashtable curParams;
            Exception excep = null;
            try
            {
                containerInfo.parseEngine.prepareStart(allParams);
            }
            catch (ParameterNotResolved pe)
            {
                excep = pe;
            }
            catch (CannotFindFrmlRefFld ce)
            {
                excep = ce;
            }
            catch (FormulaHasGrammarError fe)
            {
                excep = fe;
            }
            catch (CannotFindEntity cfe)
            {
                excep = cfe;
            }
            catch (ParseFormulaFailedException pe)
            {
                excep = pe;
            }
            catch (DSException dse)
            {
                excep = dse;
            }
            finally
            {
                // Any of the six parse failures caught above becomes one JRScheduleException
                // (225015) that names the container and keeps the original as its cause. Other
                // exceptions from prepareStart pass through unchanged, and when nothing was caught
                // this block does nothing.
                if (excep != null)
                {
                    throw new JRScheduleException(225015, new Object[]
                    {
                        container.getInstName()
                    }, excep);
                }
            }

            curParams = containerInfo.parseEngine.getParamsBuff();
            // add the parameters used in formulas that are not known yet
            java.util.Enumeration e = curParams.keys();
            String paraName;
            while (e.hasMoreElements())
            {
                paraName = (String) e.nextElement();
                // Parameters found while parsing formulas are added to the shared parameter table
                // in place, under upper-case keys. A key already present keeps its value, so
                // parameters known before parsing take precedence over parsed ones.
                if (!allParams.containsKey(paraName.toUpperCase()))
                {
                    allParams.put(paraName.toUpperCase(), curParams.get(paraName));
                }
            }

            MappingFieldContainer mfContainer = getReportViewCenter().getMappingFieldContainer(container.getInstName());
            // The mapping field container is created on first use and registered, so later lookups
            // by this container name get the same object.
            if (mfContainer == null)
            {
                mfContainer = new MappingFieldContainer();
                getReportViewCenter().setMappingFieldContainer(container.getInstName(), mfContainer);
            }

            htDbFields = containerInfo.parseEngine.getHtDbFields();
            String key = null;
            Enumeration e1 = htDbFields.keys();
            while (e1.hasMoreElements())
            {
                key = (String) e1.nextElement();
                // Database field names are stored in upper case.
                mfContainer.addDbField(key.toUpperCase());
            }

            // The formula queue is set even when it is null, which happens when the parse engine
            // has no formula container.
            fQueue = prepareFormulaQueueForRQuery(containerInfo, containerInfo.parseEngine.getFormulaContainer());
            mfContainer.setFormulaQueue(fQueue);

            if (containerInfo.parseEngine.getFormulaContainer() != null)
            {
                frmlsBuff = containerInfo.parseEngine.getFormulaContainer().getFormulas();
            }

            paramsBuff = containerInfo.parseEngine.paramsBuff;
        }

        if (JRLog.isTrace(5))
        {
            long curTime = System.currentTimeMillis();
            String name = name();
            Hashtable htFmlsBuff = null;
            if (frmlsBuff != null)
            {
                // The formula buffer is copied into a Hashtable only for the trace output and is
                // not used elsewhere.
                htFmlsBuff = new Hashtable();
                for (int i = 0; i < frmlsBuff.size(); i++)
                {
                    Object key = frmlsBuff.elementAt(i);
                    htFmlsBuff.put(key, frmlsBuff.get(key));
                }
            }
            JRLog.trace(5, 5225017, new Object[]
            {
                name, container.getInstName()
            });
            JRLog.trace(5, "\t\thtDbFields = " + htDbFields);
            JRLog.trace(5, "\t\tparamsBuff = " + paramsBuff);
            JRLog.trace(5, "\t\tfrmlsBuff = " + htFmlsBuff);
            if (fQueue != null)
            {
                ContainerInfo.printFormulaQueue(fQueue);
            }
        }
        JRLog.deIndent("PrepareRawDataQueryInfo");
    }
    
	private FormulaQueue prepareFormulaQueueForRQuery(ContainerInfo containerInfo, RptFormulaContainer rfc) throws JRScheduleException {
        Hashtable branchToGroupIdx = new Hashtable();
        HashVector frmlsBuff = null;
        FormulaQueue fq = null;

        if (rfc != null)
        {
            frmlsBuff = rfc.getFormulas();
        }
        if (frmlsBuff != null)
        {
            // The mappings below are handed to the formula container before checkDAG1, so the
            // dependency check and the main queue read afterwards can use them.
            Hashtable fldToBranch = containerInfo.getFldToBranch();
            if (fldToBranch != null)
            {
                rfc.setFldToBranch(fldToBranch);
            }
            if (branchToGroupIdx.size() > 0)
            {
                rfc.setBranchToGroupIdx(branchToGroupIdx);
            }
            //Formula that without sections.
            Hashtable fmlWithoutSec = containerInfo.getFmlWithoutSec();
            if (fmlWithoutSec != null)
            {
                rfc.setFmlWithoutSec(fmlWithoutSec);
            }
            Hashtable formulaToBreakContainerInstName = containerInfo.getFormulaToBreakContainerInstName();
            Hashtable formulaToBreakContainer = EngineTools.converInstanceNameToRptObject(formulaToBreakContainerInstName, (JetObject) containerInfo.getContainer());
            if (formulaToBreakContainer != null)
            {
                rfc.setFormulaToBreakContainer(formulaToBreakContainer);
            }
            try
            {
                Hashtable formulaToSecInstName = containerInfo.getFormulaToSecInstName();
                Hashtable formulaToSection = EngineTools.converInstanceNameToRptObject(formulaToSecInstName, (JetObject) containerInfo.getContainer());
                frmlsBuff = rfc.checkDAG1(null, formulaToSection, rptEngineEnv.getParameters());
            }
            catch (UserException ue)
            {
                throw new JRScheduleException(225021, new String[]
                {
                    containerInfo.getContainer().getInstName()
                }, ue);
            }

            fq = rfc.getMainFormulaQueue();
        }
        return fq;
    }

    /**
     * Both fetch and getDataResultInfo lock on this engine, while initRun locks on the separate
     * lock object, so the two paths do not block each other.
     */
    public synchronized IDataResultInfo fetch(JetRptDataContainer rptDataContainer, boolean bCached, JSubLinkContainer sublinkContainer, boolean bRegister, boolean canbeShared) throws JRScheduleException, JRStopEngineException
    {
        return getDataResultInfo(rptDataContainer, bCached, sublinkContainer, bRegister, canbeShared);
    }

    public synchronized IDataResultInfo getDataResultInfo(JetRptDataContainer rptDataContainer, boolean bCached, JSubLinkContainer sublinkContainer, boolean bRegister, boolean canbeShared) throws JRScheduleException, JRStopEngineException
    {
        if (JRLog.isTrace(5))
        {
            String name = name();
            JRLog.trace(5, name + " getDataResultInfo In JReportEngine!!! begin..." + EngineTools.printContainerInfor(rptDataContainer));
        }

        try
        {
            // Refresh the parameter value by the filter of the Report.
            refreshParamValueUsingRptFilter(sublinkContainer);
            long start = 0;
            if (JRLog.isTrace(4))
            {
                long startTime = System.currentTimeMillis();
                start = startTime;
            }

            // Crosstabs and organization charts take their own path. The parent query index
            // becomes the container's current parent query id before the three-argument lookup,
            // and bRegister and canbeShared are not used on this path.
            if (rptDataContainer instanceof JetRptCTCrossTab || (rptDataContainer instanceof JetRptChartPlatform && ((JetRptChartPlatform) rptDataContainer).getChartDefinition().isORGChart()))
            {
                int parentQid = getParentQueryIndex(rptDataContainer);
                ContainerInfo containerInfo = getReportViewCenter().getContainerInfo(rptDataContainer.getInstName());
                containerInfo.setCurrPQId(parentQid);
                IDataResultInfo iDataInfo = getDataResultInfo(rptDataContainer, sublinkContainer, bCached);

                if (JRLog.isTrace(4))
                {
                    String name = name();
                    long curTime = System.currentTimeMillis();
                    JRLog.trace(4, 4300007, new Object[]
                    {
                        EngineTools.printContainerInfor(rptDataContainer), new Long(curTime - start)
                    });
                }

                return iDataInfo;

            }

            DataResultInfoImpl retDataResultInfo = null;
            Group ret = null;
            boolean hasFilter = hasFilterInfo(rptDataContainer) || hasFilterInfoForAction(rptDataContainer);
            IDataResultInfo rootDataResultInfo = getDataResultInfoForGroupRoot(rptDataContainer, sublinkContainer, bCached, hasFilter);
            ret = rootDataResultInfo.getGroupTree();

            // A group tree marked not available, which can happen after an action, still has its
            // buffer registered with the communicator whatever bRegister says. The caller then
            // gets the root result info with a null group tree.
            if (!ret.isAvail())
            {
                boolean bSortByServer = ret.getGroupModel().isSameToBuffer();
                communicator.setDbBuffer(ret.getDbBuffer(), bSortByServer, ret.getParaDbBuffer(), rptDataContainer, 0);

                if (JRLog.isTrace(7))
                {
                    String name = name();
                    JRLog.trace(5, name + " getDataResultInfo In JReportEngine!!! return null. Because the group tree may be marked with not avail after go to action. ");
                }

                if (JRLog.isTrace(4))
                {
                    String name = name();
                    long curTime = System.currentTimeMillis();
                    JRLog.trace(4, 4300007, new Object[]
                    {
                        EngineTools.printContainerInfor(rptDataContainer), new Long(curTime - start)
                    });
                }

                retDataResultInfo = new DataResultInfoImpl(rootDataResultInfo);
                retDataResultInfo.setGroupTree(null);
                return retDataResultInfo;
            }

            // A container with a report filter or an action filter gets its groups through choice.
            // Otherwise peek is used on the root tree.
            if (hasFilter)
            {
                ret = choice(rptDataContainer, ret);
            }
            else
            {
                ret = peek(rptDataContainer, ret);
            }
            // Registration is optional. A null result still registers a null buffer, which
            // replaces whatever buffer the communicator held for this container.
            if (bRegister)
            {
                if (ret != null)
                {
                    boolean bSortByServer = ret.getGroupModel().isSameToBuffer();
                    communicator.setDbBuffer(ret.getDbBuffer(), bSortByServer, ret.getParaDbBuffer(), rptDataContainer, 0);
                }
                else
                {
                    communicator.setDbBuffer(null, false, null, rptDataContainer, 0);
                }
            }
            if (JRLog.isTrace(4))
            {
                String name = name();
                long curTime = System.currentTimeMillis();
                JRLog.trace(4, 4300007, new Object[]
                {
                    EngineTools.printContainerInfor(rptDataContainer), new Long(curTime - start)
                });
            }
            if (JRLog.isTrace(5))
            {
                String name = name();
                // The trace shows -1 records and no record when no group was found.
                int recordNum = -1;
                boolean isNoRecord = true;
                if (ret != null)
                {
                    isNoRecord = ret.isNoRecord();
                    recordNum = ret.sizeOfRecords();
                }
                JRLog.trace(5, name + " getDataResultInfo In JReportEngine!!! .  group = " + ret + " , isNoRecord = " + isNoRecord + ", recordNumber = " + recordNum);
            }

            DataResultInfoImpl dataResultInfo = new DataResultInfoImpl(rootDataResultInfo);
            dataResultInfo.setGroupTree(ret);
            return dataResultInfo;
        }
        catch (JRScheduleException e)
        {
            // Listeners are told only when the cause is a UserException. The exception is always
            // rethrown.
            Throwable ce = e.getCause();
            if (ce instanceof UserException)
            {
                Vector vListener = getListeners();
                String msg = " Get data failed.";
                if (vListener != null)
                {
                    for (int i = 0; i < vListener.size(); i++)
                    {
                        EngineErrorListener errorListener = (EngineErrorListener) vListener.elementAt(i);
                        errorListener.noteError(Thread.currentThread(), e, 1, msg);
                    }
                }
            }
            throw e;
        }
    }    
    
}
