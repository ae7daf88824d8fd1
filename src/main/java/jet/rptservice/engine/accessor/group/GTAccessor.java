package jet.rptservice.engine.accessor.group;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import com.mirevo.util.JRLog;

import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.groupengine.GroupModel;
import jet.dataservice.CrossTableQueryImpl;
import jet.dataservice.GroupQueryImpl;
import jet.dataservice.RawDataQueryImpl;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JQueryFactory;
import jet.exception.UserException;
import jet.formula.ParamDesc;
import jet.ireport.IDataContainer;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.reportset.DataSet;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JGroupInitializer;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.JSubReportEngine;
import jet.rptengine.componentLayoutInfo.LayoutInfo;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.IDataContainerContext;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.impl.DCResourceInfoImpl;
import jet.rptservice.impl.DataResultInfoImpl;
import jet.rptservice.impl.ReportEngineEnvImpl;
import jet.rptservice.pub.ContainerGTManagerInfo;
import jet.rptservice.pub.EngineConstantDef;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.ReportTools;
import jet.util.IntVector;
import jet.util.ScheduleTools;

/**
 * Gets the data of a report engine's data containers from its query layer. For a container it
 * finds the raw data query (one the environment prepared, the data set's query the report set
 * shares, or one of its own when it filters its rows or runs as a sub report), gives it the
 * run's parameters, builds the group model chain of the container (the container, then its group
 * panels, or the group structure of a chart or map) and registers the group (or crosstab) query
 * on it; the group tree of the query's result is the container's data. It keeps each container's
 * queries, the current one first, until they are closed.
 */
public class GTAccessor {
    /** The queries of one data container. */
    static class DCQueries {
        int rawId = -1;
        boolean localRaw;
        int currId = -1;
        final IntVector dataIds = new IntVector();
        final IntVector compIds = new IntVector();
        final Hashtable<Integer, LayoutInfo> layouts = new Hashtable<Integer, LayoutInfo>();
        final Hashtable<Integer, String> paramValues = new Hashtable<Integer, String>();
    }

    private final JReportEngine engine;
    private final Hashtable<String, DCQueries> queries = new Hashtable<String, DCQueries>();
    private final HashMap<String, ArrayList<Integer>> reUsedQueryIds = new HashMap<String, ArrayList<Integer>>();
    private Hashtable<String, List<IDataContainerContext>> contexts;
    private volatile boolean stopped = false;

    public GTAccessor(JReportEngine engine, Hashtable params) {
        this.engine = engine;
    }

    private JDataService ds() {
        return engine.getDataService();
    }

    private JQueryFactory factory() {
        return ds().getQueryFactory();
    }

    private Hashtable<String, ParamDesc> params() {
        return engine.getReportEngineEnv().getParameters();
    }

    private synchronized DCQueries state(String name) {
        DCQueries q = queries.get(name);
        if (q == null) {
            queries.put(name, q = new DCQueries());
        }
        return q;
    }

    /** Starts a run: the prepared queries of the environment, by container name. */
    public void init(Hashtable<String, List<IDataContainerContext>> dcContexts) {
        contexts = dcContexts;
        stopped = false;
    }

    public void stopRunning() {
        stopped = true;
    }

    // ---- fetching

    public IDataResultInfo getDataResultInfo(IDataContainer container, JSubLinkContainer subLink, boolean bOnlyShowRowCount, Group inheritGroup)
            throws JRScheduleException {
        if (stopped) {
            throw new JRScheduleException(225026, new String[] {container.getInstName()}, null);
        }
        ContainerInfo ci = engine.getContainerInfo(container.getInstName());
        if (ci == null) {
            throw new JRScheduleException(225005, new String[] {container.getInstName()}, null);
        }
        DCQueries dq = state(container.getInstName());
        int rawId = rawQueryId(container, ci, dq);
        if (rawId < 0) {
            throw new JRScheduleException(225004, new String[] {container.getInstName()}, null);
        }
        GroupModel root = buildGroupModel(container, ci);
        ci.setGroupModel(root);
        ParameterValueList pl = parameterList();
        JQuery q = isCrosstab(container) ? factory().createCrossTableQuery(rawId, root, pl) : factory().createGroupQuery(rawId, root, pl);
        if (q instanceof GroupQueryImpl) {
            ((GroupQueryImpl) q).setJavaFormula(ci.getJavaFormula());
        } else if (q instanceof CrossTableQueryImpl) {
            ((CrossTableQueryImpl) q).setJavaFormula(ci.getJavaFormula());
        }
        int id = q.getQueryId();
        synchronized (dq) {
            dq.dataIds.addElement(id);
            dq.currId = id;
            dq.paramValues.put(Integer.valueOf(id), paramText());
        }
        synchronized (reUsedQueryIds) {
            ArrayList<Integer> ids = reUsedQueryIds.get(container.getInstName());
            if (ids == null) {
                reUsedQueryIds.put(container.getInstName(), ids = new ArrayList<Integer>());
            }
            ids.add(Integer.valueOf(id));
        }
        return result(container, ci, id);
    }

    public IDataResultInfo getDataResultInfo(IDataContainer container, int queryId) throws JRScheduleException {
        ContainerInfo ci = engine.getContainerInfo(container.getInstName());
        return result(container, ci, queryId);
    }

    private IDataResultInfo result(IDataContainer container, ContainerInfo ci, int id) throws JRScheduleException {
        try {
            DataResultInfoImpl r = new DataResultInfoImpl();
            JQuery q = ds().getQuery(id);
            if (q instanceof JCrossTableQuery) {
                r.setCrosstabDataResult(ds().getCrosstabResult(id));
                r.setGroupTree(r.getCrosstabDataResult().getResult(0));
            } else {
                r.setGroupTree(ds().getResult(id));
            }
            int max = ReportTools.getRawQuery(id, ds()) == null ? 0 : ReportTools.getRawQuery(id, ds()).getOption().getMaxRecords();
            r.setIsPartialData(max > 0 && r.getGroupTree() != null && r.getGroupTree().sizeOfRecords() >= max);
            DCQueries dq = queries.get(container.getInstName());
            r.setLayoutInfo(dq == null ? null : dq.layouts.get(Integer.valueOf(id)));
            DCResourceInfoImpl res = new DCResourceInfoImpl();
            res.setDisplayRoundingMode(EngineTools.getDisplayRoundingMode(container, engine.getReportEngineEnv().getUniverse()));
            res.setDenyList(ci == null ? null : ci.getDenyList());
            r.setDCResourceInfo(res);
            return r;
        } catch (DSException e) {
            throw new JRScheduleException(225001, new String[] {container.getInstName()}, e);
        }
    }

    private static boolean isCrosstab(IDataContainer c) {
        return c instanceof JetRptCTCrossTab;
    }

    /**
     * The raw data query of the container: the environment's prepared query, an ancestor's for an
     * inheriting container, else the data set's query shared by the report set; a sub report's
     * container, or one whose rows are filtered, gets a query of its own.
     */
    private int rawQueryId(IDataContainer container, ContainerInfo ci, DCQueries dq) throws JRScheduleException {
        List<IDataContainerContext> ctx = contexts == null ? null : contexts.get(container.getInstName());
        if (ctx != null && !ctx.isEmpty()) {
            dq.rawId = baseRaw(ctx.get(0).getQueryId());
            return dq.rawId;
        }
        if (ReportTools.isRealDataInherit(container)) {
            for (IDataContainer p = ci.getParentContainer(); p != null; ) {
                DCQueries pq = queries.get(p.getInstName());
                if (pq != null && pq.rawId >= 0) {
                    dq.rawId = pq.rawId;
                    dq.localRaw = false;
                    return dq.rawId;
                }
                ContainerInfo pci = engine.getContainerInfo(p.getInstName());
                p = pci == null ? null : pci.getParentContainer();
            }
        }
        DataSet dataSet = ScheduleTools.getRawQueryDataSet(container);
        if (dataSet == null) {
            return -1;
        }
        IExpression filter = ci.getRecordLevelFilter();
        boolean own = engine instanceof JSubReportEngine || filter != null;
        JRawDataQuery raw;
        if (own) {
            if (dq.localRaw && dq.rawId >= 0) {
                closeLocalRQueryByRawId(dq.rawId);
            }
            raw = engine.getRptSetEngine().createRawDataQuery(dataSet);
            if (filter != null && raw instanceof RawDataQueryImpl) {
                try {
                    String w = raw.getWherePortion(), f = filter.getStringValue(false);
                    ((RawDataQueryImpl) raw).setWherePortion(w == null || w.trim().length() == 0 ? f : "(" + w + ") AND (" + f + ")");
                } catch (ConditionException e) {
                    throw new JRScheduleException(225002, new String[] {container.getInstName()}, e);
                }
            }
        } else {
            raw = engine.getShareRawDataQuery(container);
            if (raw == null) {
                return -1;
            }
        }
        addParameters(raw);
        dq.rawId = raw.getQueryId();
        dq.localRaw = own;
        return dq.rawId;
    }

    private int baseRaw(int queryId) throws JRScheduleException {
        JRawDataQuery raw = ReportTools.getRawQuery(queryId, ds());
        if (raw == null) {
            throw new JRScheduleException(225004, new String[] {String.valueOf(queryId)}, null);
        }
        addParameters(raw);
        return raw.getQueryId();
    }

    /** Gives the raw query the run's parameters it does not have yet. */
    private void addParameters(JRawDataQuery raw) throws JRScheduleException {
        try {
            ParameterValueList pl = raw.getParameterValues();
            for (ParamDesc p : params().values()) {
                if (pl.getParameter(p.getName()) == null) {
                    pl.add(p);
                }
            }
        } catch (DSException e) {
            throw new JRScheduleException(e);
        }
    }

    private ParameterValueList parameterList() {
        ParameterValueList pl = new ParameterValueList();
        for (ParamDesc p : params().values()) {
            pl.add(p);
        }
        return pl;
    }

    private String paramText() {
        StringBuffer sb = new StringBuffer();
        for (ParamDesc p : params().values()) {
            sb.append(p.getName()).append('=').append(p.getValue()).append('\u0001');
        }
        return sb.toString();
    }

    /**
     * The group model chain of a container: its root model, then a level per group panel of a
     * banded object or table, or per level of the group structure of a chart or map.
     */
    private GroupModel buildGroupModel(IDataContainer container, ContainerInfo ci) throws JRScheduleException {
        try {
            Vector<JetRptGroupPanel> panels = new Vector<JetRptGroupPanel>();
            if (container instanceof JetRptSectionObject) {
                for (JetRptBreakContainer b = ((JetRptSectionObject) container).getPage().nextBreakContainer(); b instanceof JetRptGroupPanel;
                        b = b.nextBreakContainer()) {
                    panels.addElement((JetRptGroupPanel) b);
                }
            } else if (container instanceof JetRptNewTable && ((JetRptNewTable) container).getGroups() != null) {
                panels.addAll(((JetRptNewTable) container).getGroups());
            }
            GroupStructionInfo gsi = ci.getGroupInfo(EngineConstantDef.GroupModelKey_Default);
            boolean structured = gsi != null && (container instanceof JetRptChartPlatform || gsi.getChild() != null);
            boolean leaf = structured ? gsi.getChild() == null : panels.isEmpty();
            GroupModel root = JGroupInitializer.createGroupModel(container, engine, null, 0, leaf, ci);
            GroupModel prev = root;
            int idx = 1;
            if (structured) {
                for (GroupStructionInfo g = gsi.getChild(); g != null; g = g.getChild()) {
                    prev = JGroupInitializer.createGroupModel(g, g.getChild(), engine, prev, idx++, g.getChild() == null, ci);
                    prev.setKeyName(g.getKeyName());
                }
            } else {
                for (int i = 0; i < panels.size(); i++) {
                    JetRptGroupPanel gp = panels.elementAt(i);
                    prev = JGroupInitializer.createGroupModel(gp, engine, prev, idx++, i == panels.size() - 1, ci);
                    prev.setModelCreater(gp);
                    prev.setKeyName(gp.getInstName());
                }
            }
            root.setFormulaQueue(engine.getFormulaQueue(container));
            return root;
        } catch (UserException e) {
            throw new JRScheduleException(225006, new String[] {container.getInstName()}, e);
        }
    }

    /** Builds the results of the containers' current queries ahead of the layout. */
    public void preprocess() {
        for (DCQueries dq : queries.values().toArray(new DCQueries[0])) {
            if (stopped) {
                return;
            }
            try {
                if (dq.currId >= 0) {
                    if (ds().getQuery(dq.currId) instanceof JCrossTableQuery) {
                        ds().getCrosstabResult(dq.currId);
                    } else {
                        ds().getResult(dq.currId);
                    }
                }
            } catch (DSException e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, e);
                }
            }
        }
    }

    /** Ends the run's work: the queries of containers whose data is not kept for later are dropped. */
    public void submit() {
        for (String name : queries.keySet().toArray(new String[0])) {
            ContainerInfo ci = engine.getContainerInfo(name);
            if (ci == null || !ci.isCacheTempl()) {
                closeDataQuery(name);
            }
        }
    }

    // ---- ids

    public int getCurrQueryId(IDataContainer container) {
        DCQueries dq = queries.get(container.getInstName());
        return dq == null ? -1 : dq.currId;
    }

    public List getCurQueryIds(IDataContainer container) {
        List<Integer> l = new Vector<Integer>();
        int id = getCurrQueryId(container);
        if (id >= 0) {
            l.add(Integer.valueOf(id));
        }
        return l;
    }

    public List getDataQueryIds(IDataContainer container) {
        return toList(queries.get(container.getInstName()), false);
    }

    public List getComponentQueryIds(IDataContainer container) {
        return toList(queries.get(container.getInstName()), true);
    }

    private static List toList(DCQueries dq, boolean comp) {
        List<Integer> l = new Vector<Integer>();
        IntVector v = dq == null ? null : comp ? dq.compIds : dq.dataIds;
        for (int i = 0; v != null && i < v.size(); i++) {
            l.add(Integer.valueOf(v.elementAt(i)));
        }
        return l;
    }

    public int[] getGroupQueryIDs(String dcName) {
        DCQueries dq = queries.get(dcName);
        return dq == null ? new int[0] : dq.dataIds.getAllElements();
    }

    public int[] getComponentQueryIDs(String dcName) {
        DCQueries dq = queries.get(dcName);
        return dq == null ? new int[0] : dq.compIds.getAllElements();
    }

    /** Registers a component query (a filter control's value list, say) of a container. */
    public void addComponentQuery(String dcName, int queryId) {
        state(dcName).compIds.addElement(queryId);
    }

    public int getQueryIndex(IDataContainer container, int queryId) {
        DCQueries dq = queries.get(container.getInstName());
        return dq == null ? -1 : dq.dataIds.indexOf(queryId);
    }

    /** The index of the data query whose group tree holds the group. */
    public int getQueryIndex(IDataContainer container, Group group) {
        DCQueries dq = queries.get(container.getInstName());
        Group root = group;
        while (root != null && root.getParent() != null) {
            root = root.getParent();
        }
        for (int i = 0; dq != null && root != null && i < dq.dataIds.size(); i++) {
            try {
                if (ds().getResult(dq.dataIds.elementAt(i)) == root) {
                    return i;
                }
            } catch (DSException e) {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, e);
                }
            }
        }
        return -1;
    }

    public JQuery getDataQuery(IDataContainer container, int index) throws JRScheduleException {
        DCQueries dq = queries.get(container.getInstName());
        if (dq == null || index < 0 || index >= dq.dataIds.size()) {
            return null;
        }
        try {
            return ds().getQuery(dq.dataIds.elementAt(index));
        } catch (DSException e) {
            throw new JRScheduleException(225001, new String[] {container.getInstName()}, e);
        }
    }

    public LayoutInfo getDataQueryLayoutInfo(IDataContainer container, int index) {
        DCQueries dq = queries.get(container.getInstName());
        return dq == null || index < 0 || index >= dq.dataIds.size() ? null : dq.layouts.get(Integer.valueOf(dq.dataIds.elementAt(index)));
    }

    public void setDataQueryLayoutInfo(IDataContainer container, int queryId, LayoutInfo info) {
        state(container.getInstName()).layouts.put(Integer.valueOf(queryId), info);
    }

    /** The raw data query of that id when a container fetched it for itself, else null. */
    public JQuery getLocalRawQuery(int rid) {
        for (DCQueries dq : queries.values()) {
            if (dq.localRaw && dq.rawId == rid) {
                try {
                    return ds().getQuery(rid);
                } catch (DSException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** Whether the query was made with parameter values other than the current ones. */
    public boolean isNoCachedByPValue(int queryId) {
        for (DCQueries dq : queries.values()) {
            String v = dq.paramValues.get(Integer.valueOf(queryId));
            if (v != null) {
                return !v.equals(paramText());
            }
        }
        return false;
    }

    public HashMap getreUsedQueryIds() {
        return reUsedQueryIds;
    }

    public IExpression getBrowserFilter(IDataContainer container, ContainerInfo ci) throws ConditionException {
        ReportEngineEnvImpl env = (ReportEngineEnvImpl) engine.getReportEngineEnv();
        IExpression e = env.getBrowseFilter(container.getInstName());
        if (e == null || ci.getDataResourceType() == 0) {
            return e;
        }
        Scope scope = new Scope(engine.getReport(), env.getUniverse(), ci.getDataSourceName(), ci.getQueryName(),
            ci.getBLName(), ci.getDataResourceType());
        return ExpressionToolKit.newExpWithQualifyNameExp(scope, e, ci.getDenyList());
    }

    // ---- closing

    public void closeDataQuery(String dcName) {
        DCQueries dq = queries.get(dcName);
        if (dq != null) {
            synchronized (dq) {
                for (int i = 0; i < dq.dataIds.size(); i++) {
                    factory().removeQuery(dq.dataIds.elementAt(i));
                }
                dq.dataIds.removeAllElements();
                dq.paramValues.clear();
                dq.layouts.clear();
                dq.currId = -1;
            }
        }
    }

    public void closeComponentQuery(String dcName) {
        DCQueries dq = queries.get(dcName);
        if (dq != null) {
            for (int i = 0; i < dq.compIds.size(); i++) {
                factory().removeQuery(dq.compIds.elementAt(i));
            }
            dq.compIds.removeAllElements();
        }
    }

    /**
     * Drops a group query of the container; gives the group queries of other containers that
     * still stand on the same raw data query.
     */
    public IntVector closeDataBuffer(String dcName, int groupId, int rid) {
        DCQueries dq = queries.get(dcName);
        if (dq != null) {
            dq.dataIds.removeElement(groupId);
            dq.paramValues.remove(Integer.valueOf(groupId));
            if (dq.currId == groupId) {
                dq.currId = -1;
            }
        }
        factory().removeQuery(groupId);
        IntVector same = new IntVector();
        for (Enumeration<String> en = queries.keys(); en.hasMoreElements();) {
            String n = en.nextElement();
            DCQueries o = queries.get(n);
            if (!n.equals(dcName) && o.rawId == rid) {
                same.addElements(o.dataIds, true);
            }
        }
        return same;
    }

    /** Drops a raw data query a container fetched for itself. */
    public void closeLocalRQueryByRawId(int rid) {
        for (DCQueries dq : queries.values()) {
            if (dq.localRaw && dq.rawId == rid) {
                dq.rawId = -1;
                dq.localRaw = false;
                factory().removeQuery(rid);
            }
        }
    }

    public void closeAllDataResults() {
        for (String name : queries.keySet().toArray(new String[0])) {
            closeDataQuery(name);
            DCQueries dq = queries.get(name);
            if (dq.localRaw && dq.rawId >= 0) {
                closeLocalRQueryByRawId(dq.rawId);
            }
        }
    }

    public void clearMem() {
        closeAllDataResults();
        for (String name : queries.keySet().toArray(new String[0])) {
            closeComponentQuery(name);
        }
        queries.clear();
        reUsedQueryIds.clear();
    }

    // ---- storing and restoring

    public Hashtable<String, ContainerGTManagerInfo> getContainerGTManagerInfos() {
        Hashtable<String, ContainerGTManagerInfo> h = new Hashtable<String, ContainerGTManagerInfo>();
        for (Enumeration<String> en = queries.keys(); en.hasMoreElements();) {
            String n = en.nextElement();
            DCQueries dq = queries.get(n);
            h.put(n, new ContainerGTManagerInfo(dq.rawId, dq.dataIds, dq.compIds, dq.currId));
        }
        return h;
    }

    public void restoreGTManager(Hashtable<String, ContainerGTManagerInfo> infos) {
        queries.clear();
        for (Enumeration<String> en = infos.keys(); en.hasMoreElements();) {
            String n = en.nextElement();
            ContainerGTManagerInfo info = infos.get(n);
            DCQueries dq = state(n);
            dq.rawId = info.getRawQueryId();
            dq.currId = info.getCurrQueryId();
            dq.dataIds.addElements(info.getDataQueryIds(), true);
            dq.compIds.addElements(info.getComponentQueryIds(), true);
        }
    }
}
