package jet.rptengine;

import com.mirevo.util.JRLog;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.crosstabdata.ParallelCrosstabDataResults;
import jet.dataengine.api.group.GroupTool;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JCubeViewQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.datastream.DSTemplatible;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.rptengine.componentLayoutInfo.LayoutInfo;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.IOSFQueryInfoFetcher;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.engine.accessor.group.QueryManager;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.impl.DCResourceInfoImpl;
import jet.rptservice.impl.DataResultInfoImpl;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.ReportViewRuntimeInfo;
import jet.util.CPUToken;
import jet.util.EngineErrorListener;
import jet.util.tokenChecker;
import jet.va.vctData.VCTCubeViewResult;

import timer.Clocker;

/**
 * 整个报表的引擎，完成总体的初始化,协调子报表以及组引擎之间的沟通和协作。
 */

public class JReportEngine extends JEngineInitializer implements ReportEngine, Runnable, EngineInfo, tokenChecker, IOSFQueryInfoFetcher {

    protected JCommunicator communicator;
    //在Run方法里面判断如果需要转向,则调用它转向
    private StreamEngine streamEngine;
    protected Vector listeners;
    protected Group currentGroup;
    protected ThreadGroup group;
    protected CPUToken token;
    //判断是否有CPUToken
    protected boolean tokenNull = true;
    protected GTAccessor gtAccessor = null;

    //small class to use profileing framework with the purpose of profile
    protected Clocker t = new Clocker();


    /**
     * Reuses the cached result of the container's data query while its parent query is unchanged;
     * otherwise frees the cached resources and fetches the result again.
     */
    private IDataResultInfo getDataResultInfoForGroupRoot(IDataContainer rptDataContainer, JSubLinkContainer sublinkContainer, boolean bCached, boolean hasFilterInfo) throws JRStopEngineException, JRScheduleException {
        IDataResultInfo ret = null;
        int parentQid = getParentQueryIndex(rptDataContainer);
        int index = -1;
        int dataQueryId;
        try {
            dataQueryId = getQueryId(rptDataContainer);
            index = getQueryIndex(rptDataContainer, dataQueryId);
        } catch (JRScheduleException e) {
            // A JRScheduleException from either lookup disables the cache path, and index stays
            // -1.
            dataQueryId = -1;
        }
        if (!isDHTML()) {
            if (ReportTools.isRealDataInherit(rptDataContainer)) {
                if (!hasFilterInfo) {
                    if (dataQueryId != -1) {
                        ContainerInfo containerInfo = getReportViewCenter().getContainerInfo(rptDataContainer.getInstName());
                        if(containerInfo!=null){
                            boolean bCache = containerInfo.isCacheTempl();
                            if (bCache) {
                                // The cached result is reused only if it was built under the same
                                // parent query; a parentQid of -1 means no ancestor query and
                                // never takes this path.
                                if (containerInfo.getCurrPQId() == parentQid && parentQid != -1) {
                                    try {
                                        QueryManager qm = new QueryManager(getDataService(), getDataService().getQueryFactory());
                                        DataResultInfoImpl dataResultInfo = new DataResultInfoImpl();
                                        JQuery query = qm.getQuery(dataQueryId);
                                        if (query instanceof JCubeViewQuery) {
                                            VCTCubeViewResult cubeViewResultSet = qm.getVCTCubeViewResult(dataQueryId);
                                            dataResultInfo.setCubeViewDataResult(cubeViewResultSet);
                                        } else if (query instanceof JCrossTableQuery) {
                                            ParallelCrosstabDataResults crosstabDataResult = getDataService().getCrosstabResult(dataQueryId);
                                            dataResultInfo.setCrosstabDataResult(crosstabDataResult);
                                        } else {
                                            Group group = qm.getResult(dataQueryId);
                                            dataResultInfo.setGroupTree(group);
                                        }
                                        boolean isPartialData = qm.isPartialData(dataQueryId);
                                        dataResultInfo.setIsPartialData(isPartialData);
                                        // Layout info is attached only when the query index was
                                        // resolved.
                                        if (index != -1) {
                                            LayoutInfo layoutInfo = gtAccessor.getDataQueryLayoutInfo(rptDataContainer, index);
                                            dataResultInfo.setLayoutInfo(layoutInfo);
                                        }
                                        DCResourceInfoImpl dcResourceInfo = new DCResourceInfoImpl();
                                        dcResourceInfo.setDisplayRoundingMode(EngineTools.getDisplayRoundingMode(rptDataContainer, rptEngineEnv.getUniverse()));
                                        dcResourceInfo.setDenyList(containerInfo.getDenyList());
                                        dataResultInfo.setDCResourceInfo(dcResourceInfo);
                                        ret = dataResultInfo;
                                    } catch (DSException e) {
                                        if (JRLog.isError(2)) {
                                            JRLog.error(2, e);
                                        }
                                    }
                                } else {
                                    // When the parent query has changed, the cached group
                                    // resources are freed before the fresh fetch below.
                                    if (bCache) {
                                        freeGroupResource(rptDataContainer, dataQueryId);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached on every cache miss; recording parentQid here is what lets the next call compare
        // parent queries in the check above.
        if (ret == null) {
            ret = getDataResultInfo(rptDataContainer, sublinkContainer, bCached);
            ContainerInfo containerInfo = getReportViewCenter().getContainerInfo(rptDataContainer.getInstName());
            containerInfo.setCurrPQId(parentQid);
        }
        return ret;
    }

    /**
     * Returns the query id of the nearest ancestor data container that has one, or -1 when the
     * child does not inherit data or a non-inheriting ancestor comes first.
     */
    private int getParentQueryIndex(IDataContainer child) throws JRStopEngineException {
        int queryID = -1;
        JetObject parent = (JetObject) child.getParent();
        if (ReportTools.isRealDataInherit(child)) {
            while (parent != null) {
                if (parent instanceof IDataContainer) {
                    try {
                        queryID = getQueryId((IDataContainer) parent);
                    } catch (JRScheduleException e) {
                    }// container without its own query
                    // -1 covers both a thrown JRScheduleException and a container with no query.
                    if (queryID != -1) {
                        break;
                    } else if (!ReportTools.isRealDataInherit((IDataContainer) parent)) {
                        break;
                    }
                }
                parent = (JetObject) parent.getParent();
            }
        }
        return queryID;
    }

    /**
     * Finds the group of root whose group values match the current groups of the enclosing subreport engine.
     */
    private Group choice(IDataContainer rptDataContainer, Group root) throws JRStopEngineException {
        FormulaQueue fmlQ = getFormulaQueue(rptDataContainer);
        // ondemand报表不走DHTML引擎时，或有被summary引用的公式时，要等待组跑完后，才可以计算
        if (rptEngineEnv.isOnDemandReport() && !rptEngineEnv.isDhtmlPipeLine() || fmlQ != null && fmlQ.hasSummaryReferncedFml()) {
            root.waitWholeReady();
            // waitWholeReady can also return because the engine is stopping; this turns that case
            // into JRStopEngineException so the lookup is aborted.
            if (isStopping()) {
                throw new JRStopEngineException();
            }
        }
        // A container that does not inherit its parent's data uses the whole tree.
        if (!ReportTools.isRealDataInherit(rptDataContainer)) {
            return root;
        }

        Group ret = root;
        int subIdx = -1;
        JetObject obj = (JetObject) rptDataContainer.getParent();
        boolean inheritBroken = false;
        // Climbs to the nearest section or new table; if it is not a subreport (subIdx -1) the
        // search goes on above it. A non-inheriting container met on the way ends the search and
        // root is returned.
        while (subIdx == -1) { //当subIdx仍等于-1时,
            while (obj != null && !(obj instanceof JetRptSectionObject) && !(obj instanceof JetRptNewTable)) { //从容器的上一级开始找
                if (obj != null && obj instanceof IDataContainer && !ReportTools.isRealDataInherit(((IDataContainer) obj))) {
                    inheritBroken = true;
                }
                JetObject child = obj;
                obj = (JetObject) obj.getParent();
            }

            // obj null means the top was reached without finding a subreport, so ret stays root.
            if (!inheritBroken && obj != null) {//当标签是section或newtable的时候
                subIdx = communicator.getSubIdx((DSTemplatible) obj);
                if (subIdx == -1) {//从他的上一级再找子报表
                    JetObject child = obj;
                    obj = (JetObject) obj.getParent();
                }
            } else {
                break;
            }
        }

        if (subIdx != -1) { //判断子报表存在
            JCompEngine compEng = (JCompEngine) communicator.getReportEngine(subIdx);
            Group currentG = compEng.getExecuteEnv().getCurrentGroup(); //获得当前组
            ArrayList parentG = new ArrayList(); //定义父组的集合
            while (currentG != null) {
                parentG.add(currentG);
                currentG = currentG.getParent();
            }

            // The topmost group of the chain is left out. Example: for a current group g2 with
            // chain g2, g1, top, depth is 2 and the arrays below hold g1 at index 0 and g2 at
            // index 1, outermost level first.
            int depth = parentG.size() - 1;
            if (depth < 1) {
                return root;
            }

            int[] branchIdx = new int[depth];
            DbValue[] grpValues = new DbValue[depth];
            for (int i = depth - 1; i >= 0; i--) {
                currentG = (Group) parentG.get(i);
                grpValues[depth - 1 - i] = currentG.getGroupValue();
                GroupModel curGM = currentG.getGroupModel();
                if (curGM instanceof ParaGroupModel) {
                    branchIdx[depth - 1 - i] = ((ParaGroupModel) curGM).getBranchIdx();
                } else {
                    // -1 marks a level whose group model is not a ParaGroupModel and so has no
                    // branch.
                    branchIdx[depth - 1 - i] = -1;
                }
            }

            try {
                // The wait is repeated here because the value search needs the complete tree even
                // when the condition above did not call for it.
                root.waitWholeReady();
                if (isStopping()) {
                    throw new JRStopEngineException();
                }
                ret = GroupTool.findGroupByGroupValues(branchIdx, grpValues, root);

            } catch (jet.dataengine.api.DSException e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, " Get DSException for can not find suitable group values, it maybe reasonable(as filter apply result on data), here only log this exception information. branchIdx = " + Arrays.toString(branchIdx) + ", grpValues = " + Arrays.toString(grpValues), e);
                }
                // Null means no group matched the subreport's current values; callers, peek
                // included, must handle a null group.
                return null;
            }
        }
        return ret;
    }

    /**
     * 找到对应与rptDataContainer后面一层的组
     * Peeks the group of root by the group numbers of the enclosing subreport engine's current groups,
     * and falls back to choice() when the group values do not match.
     */
    private Group peek(IDataContainer rptDataContainer, Group root) throws JRStopEngineException {
        FormulaQueue fmlQ = getFormulaQueue(rptDataContainer);
        // ondemand报表不走DHTML引擎时，或有被summary引用的公式时，要等待组跑完后，才可以计算
        if (rptEngineEnv.isOnDemandReport() && !rptEngineEnv.isDhtmlPipeLine() || fmlQ != null && fmlQ.hasSummaryReferncedFml()) {
            root.waitWholeReady();
            if (isStopping()) {
                throw new JRStopEngineException();
            }
        }
        Group ret = root;
        int subIdx = -1;
        if (ReportTools.isRealDataInherit(rptDataContainer)) {
            boolean inheritBroken = false;
            JetObject obj = (JetObject) rptDataContainer.getParent();
            while (subIdx == -1) { //当subIdx仍等于-1时,
                while (obj != null && !(obj instanceof JetRptSectionObject) && !(obj instanceof JetRptNewTable)) { //从容器的上一级开始找
                    if (obj != null && obj instanceof IDataContainer && !ReportTools.isRealDataInherit(((IDataContainer) obj))) {
                        inheritBroken = true;
                    }
                    JetObject child = obj;
                    obj = (JetObject) obj.getParent();
                }

                if (!inheritBroken && obj != null) {//当标签是section或newtable的时候
                    subIdx = communicator.getSubIdx((DSTemplatible) obj);
                    if (subIdx == -1) {//从他的上一级再找子报表
                        JetObject child = obj;
                        obj = (JetObject) obj.getParent();
                    }
                } else {
                    break;
                }
            }

            if (subIdx != -1) { //判断子报表存在
                JCompEngine compEng = (JCompEngine) communicator.getReportEngine(subIdx);
                Group currentG = compEng.getExecuteEnv().getCurrentGroup(); //获得当前组
                {
                    ArrayList parentG = new ArrayList(); //定义父组的集合
                    while (currentG != null) {
                        parentG.add(currentG);
                        currentG = currentG.getParent();
                    }

                    int depth = parentG.size() - 1;
                    if (depth > 0) {
                        DbValue parentValue = null;
                        // Row 0 holds branch indexes (-1 for levels without a ParaGroupModel) and
                        // row 1 group numbers, both outermost level first, as in choice.
                        int[][] groupNums = new int[2][depth];
                        for (int i = depth - 1; i >= 0; i--) {
                            currentG = (Group) parentG.get(i);
                            groupNums[1][depth - 1 - i] = currentG.groupNumber();
                            GroupModel curGM = currentG.getGroupModel();
                            if (curGM instanceof ParaGroupModel) {
                                groupNums[0][depth - 1 - i] = ((ParaGroupModel) curGM).getBranchIdx();
                            } else {
                                groupNums[0][depth - 1 - i] = -1;
                            }
                            // i == 0 is the subreport's current group, whose value is later
                            // compared with the peeked group's value.
                            if (i == 0) {
                                parentValue = currentG.getGroupValue();
                            }
                        }
                        try {
                            ret.waitWholeReady();
                            if (isStopping()) {
                                throw new JRStopEngineException();
                            }
                            // If peek throws, ret keeps root because this assignment never
                            // happens.
                            ret = ret.peek(groupNums);
                            DbValue childValue = ret.getGroupValue();
                            // The lookup by group number is checked against the current group's
                            // value; on a mismatch the value search in choice is used instead,
                            // which may return null. With no current group value the peeked group
                            // is kept unchecked.
                            if (parentValue != null) {
                                if (childValue == null || !parentValue.equals(childValue)) {
                                    ret = choice(rptDataContainer, root);
                                }
                            }
                        } catch (DSException dse) {
                            // peek may fail here; the group found so far is returned
                            if (JRLog.isError(2)) {
                                JRLog.error(2, dse);
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 获得组的根.
     */
    public IDataContainer getGroupRootContainer(IDataContainer child) throws JRScheduleException {
        IDataContainer ret = null;
        IDataContainer fitContainer = checkDataContainer(child);
        if (canGetGroupQuery(fitContainer) && ReportTools.isRealDataInherit(fitContainer)) {
            JetObject o;
            for (o = (JetObject) fitContainer.getParent(); o != null; o = (JetObject) o.getParent()) {
                if (o instanceof IDataContainer && !(o instanceof JetRptSectionObject)) {
                    // o is replaced by the container checkDataContainer maps it to, so the walk
                    // goes on from that container's parent rather than from the original
                    // ancestor's.
                    o = (JetObject) checkDataContainer((IDataContainer) o);
                    if (canGetGroupQuery((IDataContainer) o)) {
                        ret = (IDataContainer) o;
                        break;
                    } else if (!ReportTools.isRealDataInherit((IDataContainer) o)) {
                        //数据源中断,所以取到这就行了!
                        break;
                    }
                }
            }
        }
        return ret;
    }

    protected void prepareJavaFormula(JavaFormula javaFormula, QueryInfo queryInfo, HashSet<String> denyList) {
        if (javaFormula != null) {
            Hashtable params = null;
            Hashtable paramsBuff = rptEngineEnv.getParameters();
            // params stays null when the engine has no parameters; otherwise the formula gets its
            // own table holding the same ParamDesc objects.
            if (paramsBuff != null && !paramsBuff.isEmpty()) {
                params = new Hashtable<>(paramsBuff.size());
                for (Enumeration e = paramsBuff.keys(); e.hasMoreElements(); ) {
                    Object key = e.nextElement();
                    ParamDesc p = (ParamDesc) paramsBuff.get(key);
                    params.put(key, p);
                }
            }
            ReportSetCenter rptSetCenter = getReportSetCenter();
            if (rptSetCenter != null) {
                rptSetCenter.prepareJavaFormula(javaFormula, queryInfo);
            }
            javaFormula.setParameters(params);
            javaFormula.setDenyList(denyList);
        }
    }

    public void setCurrentGroup(Group g) {
        currentGroup = g;
    }

    public Group getCurrentGroup() {
        return currentGroup;
    }

    public int getRecordLength() throws Exception {
        return 0;
    }

    public String getOneSqlStatement() throws JRStopEngineException {
        String temp = "";
        if (getDataService() != null) {
            IDataContainer[] dataContainers = getAllDataContainerInCenter();

            for (int i = 0; i < dataContainers.length; i++) {
                // Reset per container so a failure leaves "" rather than the previous blank value;
                // when no statement is non-blank, the last container's value is returned.
                temp = "";
                try {
                    temp = getSqlStatement(dataContainers[i]);
                } catch (JRScheduleException rse) {
                    if (JRLog.isError(2))
                        JRLog.error(2, rse);
                }
                if (temp != null && temp.trim().length() > 0) {
                    return temp;
                }
            }
        }
        return temp;
    }

    /**
     * @param rptDataContainer IDataContainer
     */
    public java.lang.String getSqlStatement(IDataContainer rptDataContainer) throws JRScheduleException, JRStopEngineException {
        java.lang.String ret = "";
        try {
            if (getDataService() != null && canGetGroupQuery(rptDataContainer)) {
                int queryID = getQueryId(rptDataContainer);
                // Returns "" without a data service or group query; a failed cast or any other
                // exception is wrapped in JRScheduleException 225027 with the field label and
                // container name.
                ret = ((DbChar) getDataService().getSpecialField(queryID, 1)).get();
            }
        } catch (Exception e) {
            throw new JRScheduleException(225027, new String[]{"SQL Statement", rptDataContainer.getInstName()}, e);
        }

        return ret;
    }

    public java.util.Date getFetchDate(IDataContainer rptDataContainer) throws JRScheduleException, JRStopEngineException {
        // As in getSqlStatement, the result stays at its default (null here, 0 for the record
        // counts) without a data service or group query.
        java.util.Date ret = null;
        try {
            if (getDataService() != null && canGetGroupQuery(rptDataContainer)) {
                int queryID = getQueryId(rptDataContainer);
                ret = ((DbDate) getDataService().getSpecialField(queryID, 2)).getDate();
            }
        } catch (Exception e) {
            throw new JRScheduleException(225027, new String[]{"Fetch Date", rptDataContainer.getInstName()}, e);
        }
        return ret;
    }

    public Time getFetchTime(IDataContainer rptDataContainer) throws JRScheduleException, JRStopEngineException {
        Time ret = null;
        try {
            if (getDataService() != null && canGetGroupQuery(rptDataContainer)) {
                int queryID = getQueryId(rptDataContainer);
                ret = ((DbTime) getDataService().getSpecialField(queryID, 3)).getTime();
            }
        } catch (Exception e) {
            throw new JRScheduleException(225027, new String[]{"Fetch Time", rptDataContainer.getInstName()}, e);
        }
        return ret;
    }

    public int getTotalRecords(IDataContainer rptDataContainer) throws JRScheduleException {
        int ret = 0;
        try {
            if (getDataService() != null && canGetGroupQuery(rptDataContainer)) {
                int queryID = getQueryId(rptDataContainer);
                ret = ((DbBigInt) getDataService().getSpecialField(queryID, 4)).intValue();
            }
        } catch (Exception e) {
            throw new JRScheduleException(225027, new String[]{"Total Records", rptDataContainer.getInstName()}, e);
        }
        return ret;
    }

    public int getTotalFecthRecords(IDataContainer rptDataContainer) throws JRScheduleException {
        int ret = 0;
        try {
            if (getDataService() != null && canGetGroupQuery(rptDataContainer)) {
                int queryID = getQueryId(rptDataContainer);
                ret = ((DbBigInt) getDataService().getSpecialField(queryID, 5)).intValue();
            }
        } catch (Exception e) {
            throw new JRScheduleException(225027, new String[]{"Total Fetch Records", rptDataContainer.getInstName()}, e);
        }
        return ret;
    }

    @Override
    public void run() {
        try {
            // The token reaches the stream engine before any streaming starts, and only when one
            // was set.
            if (!tokenNull && streamEngine != null) {
                streamEngine.setToken(token);
            }
            boolean bSingleThread = rptEngineEnv.isSingleThread();
            // start is set only when tracing is on, so elapsed time is logged only then.
            long start = 0l;
            if (!bSingleThread) {
                if (JRLog.isTrace(4)) {
                    start = System.currentTimeMillis();
                }
                //校验Engine的状态,防止中间过程中Engine被用户停止.
                if (isStopping()) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, new JRStopEngineException());
                    }
                    return;
                }
                if (streamEngine != null && streamEngine != null) {
                    setToStreamFlag();
                    streamEngine.toStream();
                }
                if (JRLog.isTrace(4)) {
                    String name = name();
                    long curTime = System.currentTimeMillis();
                    JRLog.trace(4, 5225007,
                            new Object[]{name, new Long(curTime - start).toString()});
                }
            }

            if (isStopping()) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, new JRStopEngineException());
                }
                return;
            }
            // In multi-threaded mode preprocess runs after the stream engine has streamed; in
            // single-threaded mode it runs before, because the streaming block for that mode comes
            // later.
            if (gtAccessor != null) {
                gtAccessor.preprocess();
            }
            // Threads waiting on this engine's monitor are woken only in multi-threaded mode and
            // only after preprocess; the stop returns above skip this notify.
            if (!bSingleThread) {
                synchronized (this) {
                    this.notifyAll();
                }
            }
            //单线程运行在这
            if (bSingleThread) {
                String name = null;
                if (JRLog.isTrace(4)) {
                    name = name();
                    start = System.currentTimeMillis();
                }
                //校验Engine的状态,防止中间过程中Engine被用户停止.
                if (isStopping()) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, new JRStopEngineException());
                    }
                    return;
                }
                if (streamEngine != null && streamEngine != null) {
                    setToStreamFlag();
                    streamEngine.toStream();
                }
                if (JRLog.isTrace(4)) {
                    name = name();
                    long curTime = System.currentTimeMillis();
                    JRLog.trace(4, 5225007,
                            new Object[]{name, new Long(curTime - start).toString()});
                }
            }
            // errorMsg is cleared only when the run got this far without a stop or a thrown error.
            if (rptReport != null) {
                rptReport.errorMsg = "";
            }

        } catch (final Throwable e) {
            setErrorFlag();
            if (JRLog.isError(1)) {
                JRLog.error(1, e);
            }
            if (rptEngineEnv.isSingleThread()) {
                if (listeners != null) {
                    int size = listeners.size();
                    for (int i = 0; i < size; i++) {
                        ((EngineErrorListener) listeners.elementAt(i)).noteError(Thread.currentThread(), e,
                                1,
                                "Failed to run report!");
                    }
                }
            } else {
                // In multi-threaded mode listeners are told on a new thread, so the
                // Thread.currentThread() passed to noteError is that notifier thread, not the
                // engine thread that failed, and communicator.fault below may run while the
                // listeners are still being told.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (listeners != null) {
                            int size = listeners.size();
                            for (int i = 0; i < size; i++) {
                                ((EngineErrorListener) listeners.elementAt(i)).noteError(Thread.currentThread(), e,
                                        1,
                                        "Failed to run report!");
                            }
                        }
                    }
                }).start();
            }

            if (communicator != null) {
                communicator.fault(e);
            }
        }

        // Runs after a caught failure too, but not after the stop returns above.
        String msgString = "Running MainEngine";
        t.output(msgString);
        EngineListenerTool.sendMsgOut(listeners, msgString);
    }
    
    ReportViewRuntimeInfo runtimeBufferInfo = null;
    boolean hasRunSuccess = false;

    public boolean hasRunSuccess() {
        return this.hasRunSuccess;
    }
    private boolean bEnd = false;

    public ReportViewRuntimeInfo getDataBufferRuntimeInfo() {
        return runtimeBufferInfo;
    }

    protected void submit() {
        try {
            if (JRLog.isTrace(5)) {
                long time = System.currentTimeMillis();
                JRLog.trace(5, name() + " submit() In JReportEngine!!! Begin at:" + new Timestamp(time));
            }
            // gtAccessor is submitted before the subreport engines, and null slots are skipped. A
            // Throwable from any of them is only logged and skips the remaining subreports.
            if (gtAccessor != null) {
                gtAccessor.submit();
            }
            JSubReportEngine[] subRptViewEngines = getReportViewCenter().getAllSubReportEngine();
            int size = subRptViewEngines == null ? 0 : subRptViewEngines.length;
            for (int i = 0; i < size; i++) {
                if (subRptViewEngines[i] != null) {
                    subRptViewEngines[i].submit();
                }
            }
        } catch (Throwable the) {
            if (JRLog.isError(2)) {
                JRLog.error(2, the);
            }
        }

        // The end trace is written even when submit failed.
        if (JRLog.isTrace(5)) {
            long time = System.currentTimeMillis();
            String name = name();
            JRLog.trace(5, name + " submit() In JReportEngine!!! End at:" + new Timestamp(time));
        }
    }
}
