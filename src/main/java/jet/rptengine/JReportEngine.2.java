package jet.rptengine;

import com.mirevo.util.JRLog;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import jet.JRStopEngineException;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.controls.JetObject;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JDataService;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.ireport.IDataContainer;
import jet.parameter.runtime.ParameterRuntime;
import jet.report.JetRptSubReport;
import jet.reportset.DataSet;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.IDataContainerContext;
import jet.rptservice.api.IOSFQueryInfoFetcher;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.LinkToReportContext;
import jet.rptservice.pub.MasterDetailInfo;
import jet.util.EngineErrorListener;
import jet.util.JRInterruptedException;
import jet.util.NLSBundleInfo;
import jet.util.ScheduleTools;
import jet.util.ValueListFetcherContextImpl;
import jet.util.tokenChecker;

import timer.Clocker;

/**
 * The JReportEngine class is an implementation of ReportEngine interface. The
 * implementation executes a report.
 */
public class JReportEngine extends JEngineInitializer
        implements ReportEngine, Runnable, EngineInfo, tokenChecker, IOSFQueryInfoFetcher {
    private JCommunicator communicator_0;
    private JCommunicator communicator_1;

    /**
     * 0: represent 'communicator' is communicator_0.
     * 1: represent 'communicator' is communicator_1.
     */
    private int commComeStatus = -1;
    protected JCommunicator communicator;
    private StreamEngine streamEngine;
    protected Vector listeners;
    private Vector finished;
    private Vector refresh;
    private Hashtable subReports;
    private boolean reRun = false;
    private boolean reRunSave = false;
    // linkInfos is the first PlinkInfo list,masterDetailnfo is the second
    // Detail parameter info
    private List<LinkInfo> linkInfos = null;
    private MasterDetailInfo masterDetailnfo = null;
    private LinkToReportContext linkContext = null;
    protected final Object lock = new Object();
    protected boolean canUsed = true;
    /**
     * A fair lock, so waiting threads get it roughly in arrival order.
     */
    private ReadWriteLock commRWLock = new ReentrantReadWriteLock(true);
    protected JDataService dataService;

    protected Clocker t = new Clocker();

    // for link to report
    private boolean isLinked = false;

    /**
     * Default thread priority is 5;
     */
    volatile int threadPri = 5;
    protected final Object commLock = new Object();
    boolean hasRunSuccess = false;

    /**
     * Rewrites the table in place so each entry is keyed by the object its old JetObject key's
     * instance name resolves to now. Keys must be JetObjects. Entries whose name no longer
     * resolves are dropped. If two old keys resolve to the same object, only one entry survives. A
     * second table collects the result so the original is not changed while its keys are
     * enumerated. Callers keep the same Hashtable instance. A null table is left alone.
     */
    private void updateTemplateInfoInHashtableKey(JetObject o, Hashtable oriHashTab, Hashtable htNameToObj) {
        if (oriHashTab != null) {
            Hashtable newHashTab = new Hashtable();
            Object newKey = null;
            for (Enumeration e = oriHashTab.keys(); e.hasMoreElements(); ) {
                Object key = e.nextElement();
                Object value = oriHashTab.get(key);
                newKey = getObjectByOriName(o, ((JetObject) key).getInstName(), htNameToObj);
                if (newKey != null)
                    newHashTab.put(newKey, value);
            }
            oriHashTab.clear();
            for (Enumeration newKeyEnum = (Enumeration) newHashTab.keys(); newKeyEnum.hasMoreElements(); ) {
                Object key = newKeyEnum.nextElement();
                Object value = newHashTab.get(key);
                oriHashTab.put(key, value);
            }
        }
    }

    /**
     * Lookup order is the htNameToObj cache, then o, then rptReport. Hits from o or the report are
     * cached. Misses are logged and not cached, so a repeated miss searches again. A null name
     * returns null without logging.
     */
    private JetObject getObjectByOriName(JetObject o, String name, Hashtable htNameToObj) {
        JetObject ret = null;
        if (name != null) {
            if (htNameToObj != null)
                ret = (JetObject) htNameToObj.get(name);
            if (ret == null) {
                if (o != null) {
                    ret = o.nameToObject(name);
                }
                if (ret == null) {
                    ret = rptReport.nameToObject(name);
                }
                if (ret == null) {
                    if (JRLog.isError(3)) {
                        JRLog.error(3, name + "Can not find object {" + name + "} in the JetObject {" + o + "}.");
                    }
                } else if (htNameToObj != null)
                    htNameToObj.put(name, ret);
            }
        }
        return ret;
    }

    /**
     * Imported names are upper-cased to match the environment's parameter keys. Imports with no
     * matching parameter are skipped. The result is keyed by upper-case name, so imports differing
     * only in case give one entry.
     */
    private Hashtable getRelatedParameters(ParamDesc param) {
        Hashtable ret = new Hashtable();
        Vector params = param.getImportParams();
        ParamDesc re = null;
        if (params != null) {
            for (int i = 0; i < params.size(); i++) {
                re = (ParamDesc) rptEngineEnv.getParameters().get(((String) params.get(i)).toUpperCase());
                if (re != null)
                    ret.put(re.getName().toUpperCase(), re);
            }
        }
        return ret;
    }

    /**
     * A value-list fetcher is created only when the parameter has a runtime. The same ParamDesc is
     * returned.
     */
    private ParamDesc initParamRuntime(ParamDesc param) {
        ParameterRuntime pRuntime = param.getParameterRuntime();
        if (pRuntime != null) {
            ValueListFetcherContextImpl vf = new ValueListFetcherContextImpl();
            vf.setUniverse(rptEngineEnv.getUniverse());
            vf.setRelatedParameters(getRelatedParameters(param));
            pRuntime.createValueListFetcher(dataService, getRptSetEngine().getCatalogKey(), vf);
        }
        return param;
    }

    /**
     * Every parameter already in curParamDescs gets its runtime initialised. Referred names are
     * collected first and added after the enumeration, so the table does not change while it is
     * walked. Existing upper-case keys are never overwritten. A null table does nothing.
     */
    private void addReferedParameters(Hashtable allParam, Hashtable curParamDescs) {
        if (curParamDescs == null)
            return;
        Vector vSortedParams = new Vector();
        Enumeration em = curParamDescs.elements();
        ParamDesc param = null;
        while (em.hasMoreElements()) {
            param = (ParamDesc) em.nextElement();
            if (param.getImportParams().size() != 0) {
                param.addReferParamToVsortParams(allParam, curParamDescs, vSortedParams);
            }
            initParamRuntime(param);
        }

        for (int i = 0; i < vSortedParams.size(); i++) {
            if (curParamDescs.get(((String) vSortedParams.get(i)).toUpperCase()) == null)
                curParamDescs.put(((String) vSortedParams.get(i)).toUpperCase(), vSortedParams.get(i));
        }
    }

    private void dump(Hashtable p) {
        Iterator it = p.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ParamDesc> type = (Map.Entry) it.next();
            System.out.println(type.getKey() + " : " + type.getValue().getValue());
        }
    }

    /**
     * Returns null when the container has no raw-query data set. The subreport passed on is always
     * null here.
     */
    public JRawDataQuery getShareRawDataQuery(IDataContainer rptDataContainer) throws JRScheduleException {
        long curTime = System.currentTimeMillis();
        JRawDataQuery ret = null;

        // get the RawData DataSet of the DataContainer
        DataSet dataSet = ScheduleTools.getRawQueryDataSet(rptDataContainer);

        if (dataSet != null) {
            String dataSetName = dataSet.getName();
            JetRptSubReport rptSubReport = null;

            ret = getRptSetEngine().getRawDataQuery(dataSetName, rptSubReport);
            if (JRLog.isTrace(5)) {
                long t = System.currentTimeMillis() - curTime;
                JRLog.trace(5, name() + " getShareRawDataQuery: for rptDataContainer " + rptDataContainer.getInstName()
                        + ", dataSetName = " + dataSetName + ", elapsetime = " + t);
            }
        }
        return ret;
    }

    /**
     * False when no matching container or container info exists. A schedule exception is logged
     * and also gives false.
     */
    public boolean canGetGroupQuery(IDataContainer rptDataContainer) {
        boolean ret = false;
        try {
            // get the matching DataContainer
            IDataContainer fitDataContainer = checkDataContainer(rptDataContainer);

            if (fitDataContainer != null) {
                ContainerInfo containerInfo = getContainerInfo(fitDataContainer.getInstName());

                if (containerInfo != null) {
                    ret = containerInfo.canGetQuery();
                }
            }
        } catch (JRScheduleException rse) {
            if (JRLog.isError(2)) {
                JRLog.error(2, rse);
            }
        }
        return ret;
    }

    // if the container has DataBind info, return true, otherwise return false
    protected boolean hasBindDataSetInfo(IDataContainer container) throws JRScheduleException {
        boolean ret = false;
        // The shared raw-query lookup runs only when the container has no data-container context.
        List<IDataContainerContext> context = rptEngineEnv.getDataContainerContext(container.getInstName());
        if (context != null && context.size() > 0)
            ret = true;
        else if (getShareRawDataQuery(container) != null) {
            ret = true;
        }
        if (!ret && JRLog.isTrace(5)) {
            JRLog.trace(5, name() + "\t" + EngineTools.printContainerInfor(container)
                    + " : has not bind dataSet info, because no outer prepared query, and no shared rawDataQuery information.");
        }
        return ret;
    }

    /**
     * To indicate if has Link parameter for view link to report
     */
    private boolean hasParamsForLinkRptView = false;

    public boolean hasParamsForLinkRptView() {
        return hasParamsForLinkRptView;
    }

    public void setParamsForLinkRptView(boolean hasPlink) {
        this.hasParamsForLinkRptView = hasPlink;
    }

    /**
     * Set PlinkInfo list.
     */
    public void setLinkInfo(List<LinkInfo> linkInfos) {
        this.linkInfos = linkInfos;
    }

    /**
     * @param context link to report context
     */
    public void setLinkToReportContext(LinkToReportContext context) {
        this.linkContext = context;
    }

    /**
     * @param masterDetailnfo Master detail relation object
     */
    public void setDetailInfo(MasterDetailInfo masterDetailnfo) {
        this.masterDetailnfo = masterDetailnfo;
    }

    /**
     * Get Master detail relation object
     *
     * @return Master detail relation object
     */
    public MasterDetailInfo getDetailInfo() {
        return masterDetailnfo;
    }

    public JDataService getDataService() {
        return this.dataService;
    }

    /**
     * rptDataContainer maybe a master or detail container
     */
    public FormulaQueue getFormulaQueue(IDataContainer rptDataContainer) {
        // The container's own queue is used only when a group query can be obtained for it.
        // Otherwise the report view center is asked by instance name. Schedule exceptions are
        // logged and yield null.
        FormulaQueue fq = null;
        try {
            IDataContainer fitContainer = checkDataContainer(rptDataContainer);
            ContainerInfo containerInfo = getContainerInfo(fitContainer.getInstName());
            if (containerInfo != null) {
                if (canGetGroupQuery(fitContainer)) {
                    fq = containerInfo.getFormulaQueue();
                }
            }

            if (fq == null) {
                if (getReportViewCenter() != null) {
                    fq = getReportViewCenter().getFormulaQueue(fitContainer.getInstName());
                }
            }

        } catch (JRScheduleException rse) {
            if (JRLog.isError(2)) {
                JRLog.error(2, rse);
            }
        }

        return fq;
    }

    public void setReRun(boolean reRun) {
        this.reRun = reRun;
    }

    public boolean isReRun() {
        return reRun;
    }

    public void setReRunSave(boolean reRunSave) {
        this.reRunSave = reRunSave;
    }

    public boolean isReRunSave() {
        return reRunSave;
    }

    public int getFromEncoding() {
        JRptSetEngine rptSetEngine = getRptSetEngine();
        return rptSetEngine.getConvertFromEncoding();
    }

    public int getToEncoding() {
        JRptSetEngine rptSetEngine = getRptSetEngine();
        return rptSetEngine.getConvertToEncoding();
    }


    private void initConstSysVars(JavaFormula javaFormula) {
        // Unset modified date and time default to new DbDate and DbTime values. Both are then
        // replaced from the same modified-date millisecond value when one exists. For example, one
        // timestamp supplies both the date part and the time part.
        if (javaFormula.__sys__MODIFIEDDATE() == null)
            javaFormula.__sys__MODIFIEDDATE(new DbDate());
        if (javaFormula.__sys__MODIFIEDTIME() == null)
            javaFormula.__sys__MODIFIEDTIME(new DbTime());

        if (getModifiedDate() != null) {
            javaFormula.__sys__MODIFIEDDATE(new DbDate(new Date(getModifiedDate().getTime())));
            javaFormula.__sys__MODIFIEDTIME(new DbTime(new Time(getModifiedDate().getTime())));
        }

        JRptSetEngine rptSetEngine = getRptSetEngine();
        // Bursting state is copied only when a report set engine exists.
        if (rptSetEngine != null) {
            javaFormula.setIsRunningBursting(rptSetEngine.isBurstingFunction());
            javaFormula.setCurrentBurstingSchema(rptSetEngine.getCurrentBurstingSchemaName());
        }
    }

    private void prepareCommunicatorInfo(Vector vAllocatedComms, LinkReportKey linkReportKey) {
        // Copies per-run environment settings into the new communicator. It assumes communicator
        // is non-null.
        communicator.vAllocatedComms = vAllocatedComms;

        communicator.setLinkReportKey(linkReportKey);
        communicator.id = id;
        communicator.start = estart;
        Locale locale = rptEngineEnv.getLocale();
        communicator.locale = locale;
        String encoding = rptEngineEnv.getEncoding();
        communicator.encoding = encoding;
        TimeZone timeZone = rptEngineEnv.getTimeZone();
        communicator.timezone = timeZone;

        // for link comm
        communicator.addReportEngine(this);
        communicator.finished = finished;
        communicator.refresh = refresh;

        boolean isPipe = rptEngineEnv.isPipe();
        communicator.isPipe = isPipe;

        int fromEncoding = getFromEncoding();
        int toEncoding = getToEncoding();
        communicator.setFromEncoding(fromEncoding);
        communicator.setToEncoding(toEncoding);

        if (isLinked) {
            communicator.setLinkComm();// for link to report
        }

        boolean isFFP = isFFP();
        communicator.setFastPass(isFFP);

        boolean isPreDefinedCol = rptReport.columned.get();
        communicator.setPreDefinedCol(isPreDefinedCol);
        getRptSetEngine();
        NLSBundleInfo nlsBundleInfo = (rptEngineEnv.getNLSParam() == null) ? null
                : rptEngineEnv.getNLSParam().getBundInfo();
        communicator.setNlsBundle(nlsBundleInfo);
        // Subreports are handed over only on a re-run.
        if (isReRun()) {
            communicator.setSubReports(subReports);
        }
        /**
         * Set the runtimeInfoAgent to communicator.
         */
        communicator.setRuntimeInfo(rptEngineEnv.getRuntimeInfoAgent());
        boolean bCachezip = rptEngineEnv.isCacheZip();
        communicator.setCacheZip(bCachezip);

        // Set RuntimeColMapPool
        communicator.setRuntimeColMapPool(runtimeColMapPool);

        if (JRLog.isTrace(5)) {
            JRLog.trace(5, name() + "\tJReportEngine set info into Communicator...");
            JRLog.indent("PrintSetInforIntoCommunicator");
            JRLog.trace(5, "\t\treportEngine = " + this);
            JRLog.trace(5, "\t\tcommunicator = " + communicator);
            JRLog.trace(5, "\t\tid = " + id);
            JRLog.trace(5, "\t\tvAllocatedComms = " + vAllocatedComms);
            JRLog.trace(5, "\t\tlocale = " + locale);
            JRLog.trace(5, "\t\tencoding = " + encoding);
            JRLog.trace(5, "\t\ttimezone = " + timeZone);
            JRLog.trace(5, "\t\tfinished = " + finished);
            JRLog.trace(5, "\t\trefresh = " + refresh);
            JRLog.trace(5, "\t\tisPipe = " + isPipe);
            JRLog.trace(5, "\t\tfromEncoding = " + fromEncoding);
            JRLog.trace(5, "\t\ttoEncoding = " + toEncoding);
            JRLog.trace(5, "\t\tisLinked = " + isLinked);
            JRLog.trace(5, "\t\tisFFP = " + isFFP);
            JRLog.trace(5, "\t\tisPreDefinedCol = " + isPreDefinedCol);
            JRLog.trace(5, "\t\tNlsBundle = " + nlsBundleInfo);
            JRLog.trace(5, "\t\tisHighPrecision = " + rptEngineEnv.getRuntimeInfoAgent().isHighPrecision());
            JRLog.trace(5, "\t\tbCachezip = " + bCachezip);
            JRLog.trace(5, "\t\tlinkMainColNameMap = " + communicator.getLinkMainColNameMap());
            JRLog.trace(5, "\t\tlinkSubColNameMap = " + communicator.getLinkSubColNameMap());
            JRLog.deIndent("PrintSetInforIntoCommunicator");
        }
    }

    @Override
    public void start() {
        try {
            // if the report has not been run by the report set engine yet,
            // run it through the report set engine instead
            if (!getRptSetEngine().hasRun(getRptName(), getRptViewName())) {
                if (JRLog.isTrace(4)) {
                    long start = System.currentTimeMillis();
                    JRLog.trace(4, name()
                            + " start In JReportEngine!!! no start from reportset engine, so prepare to register from reportSetEngine ! ");
                }

                // The set engine gets one report name and a matching one-element array with one
                // view-name vector. No communicator is touched on this path.
                String vName = getRptViewName();
                Vector v = new Vector();
                v.add(vName);
                getRptSetEngine().runReport(new String[]{getRptName()}, new Vector[]{v}, false);
                return;
            }
            if (JRLog.isTrace(4)) {
                long start = System.currentTimeMillis();
                JRLog.trace(4, name() + " start In JReportEngine!!! Begin at:" + new Timestamp(start)
                        + "\t, rptReport = " + EngineTools.printObject(rptReport) + " , singleThread = "
                        + rptEngineEnv.isSingleThread());
            }
            try {
                // Acquire a write lock before change 'communicator' and
                // streamEngine!!!
                if (JRLog.isTrace(5)) {
                    JRLog.trace(7, name() + "\tREQ on commRWLock.write in JReportEngine.start(). commRWLock = "
                            + commRWLock);
                }
                // Lock order in this method is commRWLock's write lock, then lock, then commLock.
                // Waiting for the write lock can be interrupted; the interrupt becomes a
                // JRInterruptedException, which the outer catch reports to the listeners.
                commRWLock.writeLock().lockInterruptibly();
            } catch (InterruptedException e) {
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, "InterruptedException on commRWLock.write in JReportEngine.start(). commRWLock = "
                            + commRWLock);
                }
                throw new JRInterruptedException();
            }

            synchronized (lock) {
                try {
                    // Both flags are reset on every call, even one that returns at once because
                    // canUsed is false.
                    this.hasRunSuccess = false;
                    bRestart = false;
                    if (!canUsed) {
                        return;
                    }
                    if (isStopping()) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, new JRStopEngineException());
                        }
                        return;
                    }

                    if (JRLog.isTrace(4)) {
                        startRun = System.currentTimeMillis();
                    }
                    Vector vAllocatedComms = null;

                    LinkReportKey linkReportKey = null;
                    // If current communicator is a link comm, the communicator
                    // should not be reused; keep the link comms already
                    // allocated in 'vAllocatedComms'.
                    if ((communicator != null) && (rptEngineEnv.getType() == 1)) {
                        vAllocatedComms = communicator.vAllocatedComms;
                        linkReportKey = communicator.getLinkReportKey();
                        communicator = null;
                    }

                    if (communicator_0 != null) {
                        // The stream engine is read from the communicator before it is cleared and
                        // dropped, so it can still be cleared afterwards.
                        StreamEngine firstStreamEngine = communicator_0.getStreamEngine();
                        if (JRLog.isTrace(5)) {
                            long curTime = System.currentTimeMillis();
                            JRLog.trace(5, name()
                                    + " start()...for comm0, call communicator.clearMem()!!!  Begin at:"
                                    + new Timestamp(curTime) + ", comm0 is: " + communicator_0);
                        }
                        communicator_0.clearMem();
                        communicator_0 = null;
                        if (JRLog.isTrace(5)) {
                            long curTime = System.currentTimeMillis();
                            JRLog.trace(5, name()
                                    + " start()...for streamEng0, call streamEngine.clearMem()!!!  Begin at:"
                                    + new Timestamp(curTime) + ", streamEng0 is: " + firstStreamEngine);
                        }
                        firstStreamEngine.clearMem();
                        firstStreamEngine = null;
                    }
                    if (communicator_1 != null) {
                        StreamEngine secondStreamEngine = communicator_1.getStreamEngine();
                        if (JRLog.isTrace(5)) {
                            long curTime = System.currentTimeMillis();
                            JRLog.trace(5, name()
                                    + " start()...for comm1, call communicator.clearMem()!!!  Begin at:"
                                    + new Timestamp(curTime) + ", comm1 is: " + communicator_1);
                        }
                        communicator_1.clearMem();
                        communicator_1 = null;
                        if (JRLog.isTrace(5)) {
                            long curTime = System.currentTimeMillis();
                            JRLog.trace(5, name()
                                    + " start()...for streamEng1, call streamEngine.clearMem()!!!  Begin at:"
                                    + new Timestamp(curTime) + ", streamEng1 is: " + secondStreamEngine);
                        }
                        secondStreamEngine.clearMem();
                        secondStreamEngine = null;
                    }

                    synchronized (commLock) {
                        // Stopping is checked again under commLock because it can begin while the
                        // old communicators are being cleared. A stop seen here leaves
                        // communicator unset, or cleared to null for type 1.
                        if (isStopping()) {
                            if (JRLog.isError(2)) {
                                JRLog.error(2, new JRStopEngineException());
                            }
                            return;
                        }

                        {
                            // start always builds communicator_0 and points communicator at it, so
                            // commComeStatus is 0 after every start that gets this far.
                            communicator_0 = new JCommunicator();
                            if (JRLog.isTrace(5)) {
                                long curTime = System.currentTimeMillis();
                                JRLog.trace(5, name()
                                        + " start()... for comm0, new communicator()!!! at:" + new Timestamp(curTime)
                                        + ", comm0 is : " + communicator_0);
                            }
                            communicator = communicator_0;
                            commComeStatus = 0;
                            if (JRLog.isTrace(5)) {
                                long curTime = System.currentTimeMillis();
                                JRLog.trace(5, name()
                                        + " start()... current communicator is same with comm0: " + communicator);
                            }
                        }
                    }
                    // This must follow the assignment above, since every setting is written into
                    // the communicator field.
                    prepareCommunicatorInfo(vAllocatedComms, linkReportKey);

                    JReportEngineListener rptEngineListener = new JReportEngineListener(this);
                    // The stream engine is bound to the communicator just prepared. Priority and
                    // listeners are set before runReport.
                    streamEngine = new StreamEngine(communicator, this, rptEngineListener);

                    streamEngine.setLayoutRunTimeInfo(createLayoutRunTimeInfo());
                    if (JRLog.isTrace(5)) {
                        long curTime = System.currentTimeMillis();
                        JRLog.trace(5, name()
                                + " start()... new streamEngine()!!! at:" + new Timestamp(curTime)
                                + ", streamEngine is: " + streamEngine);
                    }

                    streamEngine.setThreadPriority(threadPri);
                    if (JRLog.isTrace(5)) {
                        JRLog.trace(5, name()
                                + "\tstart()... JReportEngine set thread priority to streamEngine: " + threadPri);
                    }

                    streamEngine.setListeners(listeners);

                } finally {
                    // Every exit from the synchronized block releases the write lock here,
                    // including the early returns for canUsed, stopping, and stopping under
                    // commLock. Those returns skip runReport.
                    commRWLock.writeLock().unlock();
                    if (JRLog.isTrace(5)) {
                        JRLog.trace(7, name() + " RELEASE on commRWLock.write in JReportEngine.start()");
                    }
                }
                // runReport runs after the write lock is released but still inside
                // synchronized(lock). Readers of commRWLock can then reach the new communicator
                // and stream engine while the report runs.
                runReport(true);
            }

        } catch (Throwable e) {
            // an error thrown while the report is being run should be noted
            // by the listeners to tell the client an error occurred.
            setErrorFlag();
            if (JRLog.isError(1)) {
                JRLog.error(1, e);
            }
            if (listeners != null) {
                int size = listeners.size();
                for (int i = 0; i < size; ++i) {
                    ((EngineErrorListener) listeners.elementAt(i)).noteError(Thread.currentThread(), e, 1,
                            "Failed to run report!");
                }
            }
        } finally {
            if (JRLog.isTrace(4)) {
                // The elapsed time is measured from startRun, which is only refreshed when level-4
                // tracing is on at the start of the run.
                long curTime = System.currentTimeMillis();
                String name = name();
                JRLog.trace(4, 5225006, new Object[]{name, new Long(curTime - startRun).toString()});
            }
        }
    } //end start()

    protected boolean bRestart = false;

    public void setRestart(boolean bRestart) {
        this.bRestart = bRestart;
    }

    public boolean isRestart() {
        return this.bRestart;
    }
}
