package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JQuery;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSubReport;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.IOSFQueryInfoFetcher;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.LinkRuntimeEntry;
import jet.rptservice.pub.LinkToReportContext;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ContainerRunInfo;
import jet.rptservice.util.DataBufferRunInfo;
import jet.rptservice.util.DataBufferRunInfoImpl;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.ReportTree;
import jet.rptservice.util.ReportViewRuntimeInfo;
import jet.rptservice.util.RptViewEngineRunInfo;
import jet.rptservice.util.Tools;
import jet.util.DbValueComparer;
import jet.util.IntVector;
import jet.util.ScheduleTools;
import jet.util.tokenChecker;

import timer.Clocker;

/**
 * Report engine that closes a run, gathers buffer-usage info for itself and its subreport engines,
 * and derives container filters and parameter values from link or master-detail info.
 */
public class JReportEngine extends JEngineInitializer implements ReportEngine, Runnable, EngineInfo, tokenChecker,
        IOSFQueryInfoFetcher {
    protected JCommunicator communicator;
    private List<LinkInfo> linkInfos = null;
    private MasterDetailInfo masterDetailnfo = null;
    private LinkToReportContext linkContext = null;
    protected GTAccessor gtAccessor = null;

    protected Clocker t = new Clocker();

    ReportViewRuntimeInfo runtimeBufferInfo = null;
    boolean hasRunSuccess = false;

    public void endWork() {
        // The labeled blocks route every exit. A stop request, a successful run and a caught error
        // all leave through "break" and reach the closing trace below. A non-null communicator
        // that reports failure falls through to the return and skips that trace.
        failed: {
            done: {
                try {
                    if (JRLog.isTrace(5)) {
                        long start = System.currentTimeMillis();
                        JRLog.trace(5, this.name() + " endWork() In JReportEngine!!! Begin at:" + new Timestamp(start));
                    }

                    if (this.isStopping()) {
                        if (JRLog.isTrace(5)) {
                            JRLog.trace(5, this.name() + " STOP In JReportEngine.endWork().");
                        }
                        break done;
                    }

                    // Delayed local raw queries are closed before the results are submitted.
                    this.closeLocalRawQueryDelay();
                    this.submit();
                    // A missing communicator counts as success. hasRunSuccess is set before
                    // afterRun, so afterRun already sees it.
                    if (this.communicator == null || this.communicator.isSuccess()) {
                        this.hasRunSuccess = true;
                        this.afterRun();
                        break done;
                    }
                } catch (Throwable te) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, te);
                    }
                    break failed;
                } finally {
                    this.setEndFlag();
                    JRptSetEngine rptSetEngine = this.getRptSetEngine();
                    // Cleanup runs only for a set engine of type 1 that is either not
                    // DHTML-interactive or whose runtime info agent runs link reports. It closes
                    // raw queries the set engine holds unused, then drops the per-container run
                    // info of every container.
                    if (rptSetEngine != null && rptSetEngine.getType() == 1 && (!rptSetEngine.isDhtmlInteract()
                            || rptEngineEnv.getRuntimeInfoAgent() != null
                            && rptEngineEnv.getRuntimeInfoAgent().runLinkReport())) {
                        if (JRLog.isTrace(5)) {
                            JRLog.trace(5,
                                    this.name()
                                    + " for link report and non-subreport, after layout finish, call rptSetEngine.closeUnusedRawQueries() to close shared and unUsed rawQuery In JReportEngine.endWork().");
                        }

                        rptSetEngine.closeUnusedRawQueries();
                        ReportViewCenter rptViewCenter = this.getReportViewCenter();
                        if (rptViewCenter != null) {
                            String[] conInstName = rptViewCenter.getAllDataContainerNames();
                            if (conInstName != null) {
                                if (JRLog.isTrace(5)) {
                                    JRLog.trace(5,
                                            this.name()
                                            + " for link report and non-subreport, after layout finish, clearMem of runtimeInfo for all of containerInfo In JReportEngine.endWork().");
                                }
                                for (int i = 0; i < conInstName.length; i++) {
                                    String containerName = conInstName[i];
                                    ContainerInfo containerInfo = rptViewCenter.getContainerInfo(containerName);
                                    if (containerInfo != null) {
                                        containerInfo.clearMemForRunInfo();
                                    }
                                }
                            }
                        }
                    }
                }
                return;
            }
        }
        if (JRLog.isTrace(5)) {
            long curTime = System.currentTimeMillis();
            String name = this.name();
            JRLog.trace(5, name + " endWork() In JReportEngine!!! End at:" + new Timestamp(curTime));
        }
    }

    protected void processRuntimeBufferInfoForMainEngine() throws JRScheduleException, JRStopEngineException {
        // start stays 0 unless trace level 5 is on; the elapsed time is logged only under the same
        // check.
        long start = 0L;
        if (JRLog.isTrace(5)) {
            start = System.currentTimeMillis();
        }
        ReportViewRuntimeInfo bufferInfo = null;
        // The same id list goes to the main engine and to every subreport engine. A raw buffer
        // shared across the report tree is therefore counted once, by whichever engine reaches it
        // first.
        IntVector rptSetIds = new IntVector();
        Hashtable htReportNodeInfo = new Hashtable();
        String key = this.getEngineKeyWord();
        RptViewEngineRunInfo rptViewInfo = this.getEngineDataBufferInfo(rptSetIds);
        // Entries are keyed by engine key word; a subreport engine with the same key word replaces
        // the earlier entry.
        htReportNodeInfo.put(key, rptViewInfo);
        JSubReportEngine[] subRptViewEngines = this.getReportViewCenter().getAllSubReportEngine();
        int size = subRptViewEngines == null ? 0 : subRptViewEngines.length;
        String subKey = null;
        for (int i = 0; i < size; i++) {
            if (subRptViewEngines[i] != null) {
                rptViewInfo = subRptViewEngines[i].getEngineDataBufferInfo(rptSetIds);
                subKey = subRptViewEngines[i].getEngineKeyWord();
                htReportNodeInfo.put(subKey, rptViewInfo);
            }
        }

        // The root name joins the set name and the display name, e.g. set "Orders" and report
        // "Summary" give "Orders_Summary".
        String name = this.getRptSetName() + "_" + this.rptReport.getDisplayName();
        ReportTree rootNode = new ReportTree(name);
        rootNode.setKey(key);
        this.buildReportTree(rootNode);
        bufferInfo = new ReportViewRuntimeInfo();
        bufferInfo.setReportTree(rootNode);
        bufferInfo.setReportNodeInfo(htReportNodeInfo);
        this.runtimeBufferInfo = bufferInfo;
        if (JRLog.isTrace(5)) {
            long end = System.currentTimeMillis();
            long t = end - start;
            JRLog.trace(5, this.name() + " process runtime data buffer information, [ELAPSED]: " + t + " ms.");
        }
    }

    protected void buildReportTree(ReportTree reportNode) {
        Vector vecSubReports = this.getRptSubReports();
        JSubReportEngine subEngine = null;
        String key = null;
        Vector vecSubNodes = new Vector();
        // Each subreport gets a node even when its engine cannot be found; such a node has no key
        // and no children. The recursion follows nested subreports to any depth.
        for (int j = 0; j < vecSubReports.size(); j++) {
            JetRptSubReport subReport = (JetRptSubReport) vecSubReports.elementAt(j);
            ReportTree subReportNode = new ReportTree(subReport.getInstName());
            try {
                subEngine = this.getSubReportEngine(subReport);
            } catch (JRSubReportMissedException rse) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, "", rse);
                }
            }
            if (subEngine != null) {
                key = subEngine.getEngineKeyWord();
                subReportNode.setKey(key);
                subEngine.buildReportTree(subReportNode);
            }
            vecSubNodes.addElement(subReportNode);
        }
        // A report without subreports leaves the node's subreport list unset rather than empty.
        if (vecSubNodes.size() > 0) {
            reportNode.setSubReports((ReportTree[]) ((ReportTree[]) vecSubNodes.toArray(new ReportTree[0])));
        }
    }

    protected RptViewEngineRunInfo getEngineDataBufferInfo(IntVector rIds) throws JRScheduleException,
            JRStopEngineException {
        // Stopping is checked once on entry; a stop request raises JRStopEngineException instead
        // of returning partial data.
        if (this.isStopping()) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, this.name() + " STOP In JReportEngine.getEngineDataBufferInfo().");
            }
            throw new JRStopEngineException(225026,
                    new String[]{"engine is stopped when get engine data buffer information."}, null);
        }
        RptViewEngineRunInfo info = new RptViewEngineRunInfo(this.getRptSetName(), this.rptReport.getInstName(),
                this.rptReport.getDisplayName());
        if (this.getReportViewCenter() != null) {
            String[] conInstName = this.getReportViewCenter().getAllDataContainerNames();
            List queryIds = null;
            JQuery query = null;
            int rid = -1;
            int gid = -1;
            ContainerInfo containerInfo = null;
            IDataContainer rptDataContainer = null;
            DataBufferRunInfo dataRunInfo = null;
            JetRptDataSet dataSet = null;
            ContainerRunInfo containerRunInfo = null;
            Vector vecConRunInfo = new Vector();
            for (int i = 0; i < conInstName.length; i++) {
                String containerName = conInstName[i];
                containerInfo = this.getReportViewCenter().getContainerInfo(containerName);
                rptDataContainer = containerInfo.getContainer();
                int gBufferSize = 0;
                int rBufferSize = 0;
                int gBufferNum = 0;
                int rBufferNum = 0;
                // Containers that cannot give a query, or an engine without a group accessor,
                // contribute no ContainerRunInfo.
                if (containerInfo.canGetQuery()) {
                    if (this.gtAccessor != null) {
                        queryIds = this.getCurQueryIds(rptDataContainer);
                    }
                    if (queryIds != null) {
                        for (int j = 0; j < queryIds.size(); j++) {
                            gid = ((Integer) queryIds.get(j)).intValue();
                            this.isCached(containerInfo, gid);
                            try {
                                query = this.getDataService().getQuery(gid);
                                DataCacheInfo[] dataCacheInfos = this.getDataService().getDataCacheInfo(gid);
                                int temGUsedMem = 0;
                                int temRUsedMem = 0;
                                // The first cache entry is taken as the group buffer and the last
                                // as the raw buffer. An entry list with fewer than two items adds
                                // nothing for this query.
                                if (dataCacheInfos != null && dataCacheInfos.length >= 2) {
                                    temGUsedMem = dataCacheInfos[0].getUsedMemory();
                                    temRUsedMem = dataCacheInfos[dataCacheInfos.length - 1].getUsedMemory();
                                    rid = dataCacheInfos[dataCacheInfos.length - 1].getQueryId();
                                    gBufferSize += temGUsedMem;
                                    ++gBufferNum;
                                    // A raw id of -2 is counted every time it appears. Any other
                                    // raw id is counted only the first time it is seen in rIds
                                    // across the whole report tree. E.g. two group queries on raw
                                    // id 7 using 100 each add 100 and one buffer; on raw id -2
                                    // they add 200 and two buffers.
                                    if (rid == -2) {
                                        if (query instanceof JGroupQuery || query instanceof JCrossTableQuery) {
                                            rBufferSize += temRUsedMem;
                                            ++rBufferNum;
                                        }
                                    } else if (!rIds.contains(rid)) {
                                        // Only group and cross-table queries add raw buffer usage.
                                        // The raw id is recorded whatever the query type, so a
                                        // later group query on the same raw id adds nothing.
                                        if (query instanceof JGroupQuery || query instanceof JCrossTableQuery) {
                                            rBufferSize += temRUsedMem;
                                            ++rBufferNum;
                                        }

                                        rIds.addElement(rid);
                                    }
                                }
                            } catch (DSException dse) {
                                if (JRLog.isError(2)) {
                                    JRLog.error(2,
                                            "get data buffer information (gid: " + gid + " ; rid: " + rid + " ) error! ",
                                            dse);
                                }
                            }
                        }

                        // -1 means no released size is known; any other value adds its size and
                        // one more buffer to the totals.
                        int sizeRReleased = containerInfo.getMaxRSize();
                        if (sizeRReleased != -1) {
                            rBufferSize += sizeRReleased;
                            ++rBufferNum;
                        }

                        int sizeGReleased = containerInfo.getMaxGSize();
                        if (sizeGReleased != -1) {
                            gBufferSize += sizeGReleased;
                            ++gBufferNum;
                        }

                        dataSet = ScheduleTools.getRawQueryDataSet(rptDataContainer);
                        dataRunInfo = new DataBufferRunInfoImpl(dataSet.getName(), dataSet.getDisplayName());
                        dataRunInfo.setMaxPageNumber(dataSet.maxPageNumber.get());
                        dataRunInfo.setRecordsPerPage(dataSet.recordsPerPage.get());
                        dataRunInfo.setMaxGroupBufferSize(gBufferSize);
                        dataRunInfo.setMaxGroupBufferNum(gBufferNum);
                        dataRunInfo.setMaxRawBufferSize(rBufferSize);
                        dataRunInfo.setMaxRawBufferNum(rBufferNum);
                        // Containers that are not JetRptDataContainer get an empty display name.
                        String displayName =
                                rptDataContainer instanceof JetRptDataContainer ? ((JetRptDataContainer) rptDataContainer).getDisplayName() : "";
                        containerRunInfo = new ContainerRunInfo(containerName, displayName,
                                ReportTools.isRealDataInherit(rptDataContainer), dataRunInfo);
                        vecConRunInfo.addElement(containerRunInfo);
                        if (JRLog.isTrace(5)) {
                            JRLog.trace(5, this.name() + "\tJReportEngine collect data buffer information...");
                            JRLog.indent("PrintDataBufferInformation");
                            JRLog.trace(5, "\t\tdatacontainer = " + containerName + ", (disName: " + displayName + ")");
                            JRLog.trace(5, "\t\t" + dataRunInfo);
                            JRLog.deIndent("PrintDataBufferInformation");
                        }
                    }
                }
            }

            // With no collected container the info keeps its default container list.
            if (vecConRunInfo.size() > 0) {
                info.setDataContainersInfo((ContainerRunInfo[]) ((ContainerRunInfo[]) vecConRunInfo.toArray(new ContainerRunInfo[0])));
            }
        }

        return info;
    }

    @Override
    protected Vector<ColumnNameDataResourceTypeInfo> parseRptFilter(IDataContainer rptDataContainer) {
        Vector<ColumnNameDataResourceTypeInfo> colInfos = null;
        int type = this.rptEngineEnv.getType();
        if (type == 1) {
            colInfos = this.parseLinkFilter(rptDataContainer);
        } else if (type == 2) {
            colInfos = this.parseMasterDetailFilter(rptDataContainer);
        }

        return colInfos;
    }

    private Vector<ColumnNameDataResourceTypeInfo> parseLinkFilter(IDataContainer rptDataContainer) {
        Vector<ColumnNameDataResourceTypeInfo> colInfos = null;
        if (this.hasLinkFilter(rptDataContainer)) {
            DataSet dst = ScheduleTools.getRawQueryDataSet(rptDataContainer);
            int dsType = -1;
            if (dst != null) {
                dsType = dst.getDataResourceType();
            }

            String key = rptDataContainer.getInstName();
            Vector<LinkInfo> vecUsedLinkInfos = this.getLinkFilter(rptDataContainer);
            QueryInfo queryInfo = dst.getQueryInfo();
            colInfos = new Vector();
            Iterator iterator = vecUsedLinkInfos.iterator();

            while (iterator.hasNext()) {
                LinkInfo linkInfo = (LinkInfo) iterator.next();
                Vector<ColumnNameDataResourceTypeInfo> tempColNames =
                        EngineTools.getColumnNameInLinkInfo(linkInfo, key, queryInfo);
                // Column lists of all link infos targeting this container are merged into one.
                Tools.merge(colInfos, tempColNames);
            }
        }

        return colInfos;
    }

    private Vector<ColumnNameDataResourceTypeInfo> parseMasterDetailFilter(IDataContainer rptDataContainer) {
        Vector<ColumnNameDataResourceTypeInfo> colInfos = null;
        if (this.hasMasterDetailFilter(rptDataContainer)) {
            // Order is the detail join column first, then the detail columns, then the parameters
            // used in the detail; duplicates are kept.
            colInfos = new Vector();
            colInfos.addElement(new ColumnNameDataResourceTypeInfo(this.masterDetailnfo.getDetailJoin(), (String) null,
                    false));
            Vector v = this.masterDetailnfo.getDetailCols();
            if (v != null && v.size() > 0) {
                for (int i = 0; i < v.size(); ++i) {
                    colInfos.addElement(new ColumnNameDataResourceTypeInfo((String) v.elementAt(i), (String) null,
                            false));
                }
            }

            v = this.masterDetailnfo.getParaInDetail();
            if (v != null && v.size() > 0) {
                for (int i = 0; i < v.size(); ++i) {
                    colInfos.addElement(new ColumnNameDataResourceTypeInfo((String) v.elementAt(i), (String) null,
                            false));
                }
            }
        }

        return colInfos;
    }

    protected boolean hasEngineFilter(IDataContainer rptDataContainer) {
        boolean ret = false;
        int type = this.rptEngineEnv.getType();
        if (type == 1) {
            ret = this.hasLinkFilter(rptDataContainer);
        } else if (type == 2) {
            ret = this.hasMasterDetailFilter(rptDataContainer);
        }

        return ret;
    }

    private boolean hasLinkFilter(IDataContainer rptDataContainer) {
        boolean ret = false;
        String containerName = rptDataContainer.getInstName();
        if (this.linkInfos != null && this.linkInfos.size() > 0) {
            Iterator iterator = this.linkInfos.iterator();

            while (iterator.hasNext()) {
                LinkInfo linkInfo = (LinkInfo) iterator.next();
                Vector names = linkInfo.getTargetNames();
                if (names != null) {
                    ret = names.contains(containerName);
                }

                // Stops at the first link info whose target names include the container. Link
                // infos with no target names never match.
                if (ret) {
                    break;
                }
            }
        }

        return ret;
    }

    private Vector<LinkInfo> getLinkFilter(IDataContainer rptDataContainer) {
        // Returns an empty vector, never null, when nothing targets the container.
        Vector<LinkInfo> ret = new Vector();
        String containerName = rptDataContainer.getInstName();
        if (this.linkInfos != null && this.linkInfos.size() > 0) {
            Iterator iterator = this.linkInfos.iterator();

            while (iterator.hasNext()) {
                LinkInfo linkInfo = (LinkInfo) iterator.next();
                Vector names = linkInfo.getTargetNames();
                if (names != null && names.contains(containerName)) {
                    ret.addElement(linkInfo);
                }
            }
        }

        return ret;
    }

    private boolean hasMasterDetailFilter(IDataContainer rptDataContainer) {
        boolean ret = false;
        String containerName = rptDataContainer.getInstName();
        if (this.masterDetailnfo != null) {
            Vector names = this.masterDetailnfo.getTargetCompName();
            if (names != null) {
                ret = names.contains(containerName);
            }
        }

        return ret;
    }

    protected IExpression getRptFilter(IDataContainer rptDataContainer) throws JRScheduleException, ConditionException {
        if (this.linkContext == null) {
            return null;
        } else {
            DataSet dst = ScheduleTools.getRawQueryDataSet(rptDataContainer);
            // Null when there is no link context or the container has no raw-query data set.
            return dst != null ? this.linkContext.getIExpression(rptDataContainer.getInstName(), dst.getQueryInfo(),
                    this.rptReport, this.rptEngineEnv.getUniverse()) : null;
        }
    }

    protected void refreshParamValuesUsingRptFilter() throws JRScheduleException {
        this.refreshParamValueUsingRptFilter(this.linkContext);
    }

    void refreshParamValueUsingRptFilter(LinkToReportContext context) throws JRScheduleException {
        if (context == null) {
            return;
        }
        Hashtable paramsBuff = this.rptEngineEnv.getParameters();
        if (JRLog.isTrace(5)) {
            JRLog.trace(5,
                    this.name()
                    + "\t***deal paramBuffer***refreshParamValueUsingRptFilter(LinkToReportContext) begin...context = "
                    + context + ", paramsBuff = " + paramsBuff);
        }

        List<LinkRuntimeEntry.LinkValueEntry> paramLinks = context.getParamLinks();
        // Parameter values are replaced only when the context carries at least one parameter link.
        if (paramLinks != null && !paramLinks.isEmpty()) {
            Hashtable<String, DbValue> paramValues = new Hashtable();
            Iterator<LinkRuntimeEntry.LinkValueEntry> it = paramLinks.iterator();

            while (it.hasNext()) {
                LinkRuntimeEntry.LinkValueEntry entry = it.next();
                ParamDesc pd = this.getParameter(entry.getColumnAttributes().getMappingName());
                if (pd != null) {
                    String key = pd.getName();
                    DbValue value;
                    // An explicit link value wins; otherwise the source parameter's current value
                    // is used. Hashtable rejects null values, so one of the two must be non-null.
                    if (entry.getValue() != null) {
                        value = entry.getValue();
                    } else {
                        ParamDesc srcPd = entry.getParamDesc();
                        value = srcPd.getValue();
                    }

                    // Keys are upper-cased, and a later link to the same parameter overwrites an
                    // earlier one. Links to parameters this report does not use are only traced.
                    paramValues.put(key.toUpperCase(), value);
                } else if (JRLog.isTrace(5)) {
                    JRLog.trace(5,
                            "Parameter" + entry.getColumnAttributes().getMappingName()
                            + "in sublink have not used in report");
                }
            }

            this.setParamValues(paramValues, paramsBuff, null);
        }

        if (JRLog.isTrace(5)) {
            JRLog.trace(5,
                    this.name()
                    + "\t***deal paramBuffer***refreshParamValueUsingRptFilter(SubLinkContext) end. paramsBuff = "
                    + this.rptEngineEnv.getParameters());
        }

    }

    void refreshParamValueUsingRptFilter(JSubLinkContainer subLinkContainer) throws JRScheduleException {
        Hashtable paramsBuff = this.rptEngineEnv.getParameters();
        if (JRLog.isTrace(5)) {
            JRLog.trace(5,
                    this.name()
                    + "\t***deal paramBuffer***refreshParamValueUsingRptFilter(JSubLinkContainer) begin...subLinkContainer = "
                    + subLinkContainer + ", paramsBuff = " + paramsBuff);
        }

        if (subLinkContainer != null) {
            List list = subLinkContainer.getSubLinks();
            if (list != null && list.size() > 0) {
                Hashtable<String, DbValue> paramValues = new Hashtable();

                for (int i = 0; i < list.size(); ++i) {
                    DbValueComparer opt = (DbValueComparer) list.get(i);
                    String colName = opt.getColumnName();
                    // Unlike the context variant, the column name is upper-cased before the
                    // parameter lookup. Each sublink must be a DbValueComparer.
                    ParamDesc p = this.getParameter(colName.toUpperCase());
                    if (p != null) {
                        paramValues.put(p.getName().toUpperCase(), opt.getValue());
                    } else if (JRLog.isTrace(5)) {
                        JRLog.trace(5, "Parameter" + colName + "in sublink have not used in report");
                    }
                }

                this.setParamValues(paramValues, paramsBuff, null);
            }
        }

        if (JRLog.isTrace(5)) {
            JRLog.trace(5,
                    this.name()
                    + "\t***deal paramBuffer***refreshParamValueUsingRptFilter(JSubLinkContainer) end. paramsBuff = "
                    + this.rptEngineEnv.getParameters());
        }

    }

    public boolean hasFilterInfoForAction(IDataContainer rptDataContainer) {
        boolean ret = false;
        // True only when the container's data set applies browse filters and the environment holds
        // a browse filter under the container's instance name.
        if (this.isApplyBrowserFilter(rptDataContainer)
                && this.rptEngineEnv.getBrowseFilter(rptDataContainer.getInstName()) != null) {
            ret = true;
        }

        return ret;
    }

    public boolean isApplyBrowserFilter(IDataContainer rptDataContainer) {
        boolean ret = false;
        // False when the container has no raw-query data set or no data set center is registered
        // under its name.
        DataSet dataSet = ScheduleTools.getRawQueryDataSet(rptDataContainer);
        if (dataSet != null) {
            String dataSetName = dataSet.getName();
            DataSetCenter dataSetCenter = this.getReportSetCenter().getDataSetCenter(dataSetName);
            if (dataSetCenter != null) {
                ret = dataSetCenter.isApplyBrowseFilter();
            }
        }

        return ret;
    }

}
