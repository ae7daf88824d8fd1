package jet.rptservice.util;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import com.mirevo.resstore.MemoryStore;
import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetVector;
import jet.controls.ColumnableMapping;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JDataService;
import jet.exception.InvalidParameterException;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.Aggregation;
import jet.formula.FormulaInfo;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.JetRptSummary;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.jetc.ReportLoader;
import jet.jetc.ReadFailureException;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.JetRptFlyFormulaClass;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.reportLogic.util.CommonTools;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.RptFormulaContainer;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.pub.LinkToReportContext;
import jet.acl.JetAcl;
import jet.reportset.JSecurityEntryException;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.util.DbValueComparer;
import jet.util.TreeIterater;

/**
 * Helpers of the engine services over reports, catalogs and queries: the data set and data
 * container of an object, inheritance of data, business view properties and nodes, the
 * resources and formulas of catalog names, filters as expressions or comparers by branch, the
 * compiled formula classes, and loading report sets.
 */
public class ReportTools {
    /** Formula kinds: page level, record level, group (with summaries), global, second pass. */
    public static final int FORMULA_PAGE = 101, FORMULA_RECORD = 102, FORMULA_GROUP = 103, FORMULA_GLOBAL = 104, FORMULA_PASS2 = 105;

    // ---- data sets and containers

    private static DataContainerLogic logic() {
        // Fetched from the factory on every call.
        return ObjectLogicFactory.getDataContainerLogic();
    }

    /** The data set an object's data comes from: its container's (inherited) data set. */
    public static DataSet getDataSet(Object o) {
        // A report set resolves through its current report; no current report gives null.
        if (o instanceof JetRptReportSet) {
            JetRptReport r = ((JetRptReportSet) o).getCurReport();
            return r == null ? null : getDataSet(r);
        }
        if (o instanceof JetRptReport) {
            return logic().getUsedDataSet((IDataContainer) ((JetRptReport) o).getRptBody());
        }
        // Objects that are neither containers nor JetObjects give null.
        IDataContainer dc = o instanceof IDataContainer ? (IDataContainer) o
            : o instanceof JetObject ? logic().getDataContainer((JetObject) o, false) : null;
        return dc == null ? null : logic().getUsedDataSet(dc);
    }

    public static IDataContainer getDataContainer(JetObject o, boolean skipSection) {
        return logic().getDataContainer(o, skipSection);
    }

    public static String getDataSourceName(IDataContainer dc) {
        DataSet ds = getDataSet(dc);
        return ds == null ? null : ds.getDataSourceName();
    }

    /** Whether the container takes its data from an ancestor that has data. */
    public static boolean isRealDataInherit(Object dc) {
        // The inherit flag alone is not enough: a data set must also be found up the chain.
        return dc instanceof IDataContainer && logic().isInheritDataSet((IDataContainer) dc) && getDataSet(dc) != null;
    }

    /** The logic of a data container, by its kind. */
    public static DataContainerLogic getDataContainerLogic(Object dc) {
        // The first kind that matches decides. Other kinds, or a factory result that is no
        // DataContainerLogic, fall back to the general logic.
        Object l = dc instanceof JetRptCTCrossTab ? ObjectLogicFactory.getCrosstabLogic()
            : dc instanceof JetRptNewTable ? ObjectLogicFactory.getTableLogic()
            : dc instanceof JetRptSectionObject ? ObjectLogicFactory.getSectionObjectLogic()
            : dc instanceof JetRptMap ? ObjectLogicFactory.getMapLogic()
            : dc instanceof JetRptChartPlatform ? ObjectLogicFactory.getChartComponentLogic() : null;
        return l instanceof DataContainerLogic ? (DataContainerLogic) l : logic();
    }

    /** The logic of a kind of data container: 1 banded objects, 2 crosstabs, 3 tables, 4 charts, 5 maps. */
    public static DataContainerLogic getDataContainerLogic(int type) {
        // A type outside 1 to 5 falls back to the general logic.
        Object l = type == 1 ? ObjectLogicFactory.getSectionObjectLogic() : type == 2 ? ObjectLogicFactory.getCrosstabLogic()
            : type == 3 ? ObjectLogicFactory.getTableLogic() : type == 4 ? ObjectLogicFactory.getChartComponentLogic()
            : type == 5 ? ObjectLogicFactory.getMapLogic() : null;
        return l instanceof DataContainerLogic ? (DataContainerLogic) l : logic();
    }

    /** Whether a viewer may filter, sort or drill on the object at run time. */
    public static boolean supportBrowseAction(JetObject o) {
        // A report panel is a group panel too, but is left out.
        return o instanceof JetRptNewTable || o instanceof JetRptSectionObject || o instanceof JetRptCTCrossTab
            || o instanceof JetRptChartPlatform || (o instanceof JetRptGroupPanel && !(o instanceof JetRptReportPanel));
    }

    public static boolean hasSubLink(JetRptSubReport sub, IDataContainer dc) {
        // Any parameter link counts for every container; otherwise a link container must target
        // this instance name and hold at least one link.
        if (!sub.getParameterLinks().isEmpty()) {
            return true;
        }
        for (JetRptSubLinkContainer c : sub.getSubLinkContainers()) {
            Vector t = c.targetCompInst.get();
            if (t != null && t.contains(dc.getInstName()) && !c.getSubLinks().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    // ---- properties and business views

    /** Whether the property is set. */
    public static boolean useProperty(JetProperty p) {
        // Unset means a null property, a null value, a null or empty vector, or text that is blank
        // after trimming, such as "  ".
        if (p == null || p.isNull()) {
            return false;
        }
        if (p instanceof JetVector) {
            Vector v = ((JetVector) p).get();
            return v != null && !v.isEmpty();
        }
        String s = p.toString();
        return s != null && s.trim().length() > 0;
    }

    /** The business view counterpart of a column property of the object, when it is set. */
    public static JetProperty getBLPropertyUseColumnName(JetObject o, String propName) {
        JetProperty p = o == null ? null : o.nameToProperty(ColumnableMapping.getBLColumnNameByColumnName(o, propName));
        return useProperty(p) ? p : null;
    }

    /** The business view node of a qualified name, or null outside a business view. */
    public static BLNode getBLNode(JetRptReport report, JetUUniverse universe, String dataSourceName, String queryName, String blName,
            int dataResourceType, String qualifiedName) {
        // Only resource type 2 has nodes; other types give null without a lookup. Lookup errors
        // are traced at level 6 and read as not found.
        if (dataResourceType != 2) {
            return null;
        }
        try {
            return new Scope(report, universe, dataSourceName, queryName, blName, dataResourceType).getBLNodeByQualifiedDisplayName(qualifiedName);
        } catch (Exception e) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, e);
            }
            return null;
        }
    }

    /** The catalog query a data set reads: a business view's query, else the data set's query. */
    public static String getQueryName(JetUUniverse universe, DataSet ds) {
        QueryInfo q = CommonTools.getAvailableQueryInfo(ds.getQueryInfo(), universe);
        return q == null ? ds.getQueryName() : q.getQueryName();
    }

    /** Whether the rows of the catalog query may be kept and shared: not those of a stored procedure. */
    public static boolean canCacheQueryForDefault(JetUUniverse universe, String dataSourceName, String queryName) {
        // Without a universe or a known data source the query counts as cacheable.
        jet.universe.JetUDatabase db = universe == null ? null : universe.getDatabase(dataSourceName);
        return db == null || !(db.getQueriableByResourceName(queryName) instanceof jet.universe.JetUProcedure);
    }

    public static JetAcl getEffectiveACL(JetRptDataSet dataSet, JetUUniverse universe, ISecurityProvider provider) throws JSecurityEntryException {
        return dataSet.getAcl(universe);
    }

    // ---- resources and formulas

    /** The report formula of that name, else the catalog entity or on-the-fly formula of the name. */
    public static Object getResourceObject(JetUUniverse universe, IReport report, QueryInfo queryInfo, String name, boolean isBL,
            Vector includingDC, Hashtable rptUFmls) {
        // Report formulas, keyed by upper-case name, win over catalog entities and on-the-fly
        // formulas of the same name.
        Object o = rptUFmls == null || name == null ? null : rptUFmls.get(name.toUpperCase());
        return o != null ? o : new Scope(report, universe, queryInfo).getResourceObject(name, isBL);
    }

    /** The column description of a catalog name, named by it. */
    public static DbColDesc getSQLType(JetUUniverse universe, IReport report, QueryInfo queryInfo, String name, boolean isBL,
            Vector includingDC, Hashtable rptUFmls) {
        Object o = getResourceObject(universe, report, queryInfo, name, isBL, includingDC, rptUFmls);
        DbColDesc d = o instanceof JetUResourceEntity ? ((JetUResourceEntity) o).getColDesc()
            : o instanceof JetUFormulaInterface ? ((JetUFormulaInterface) o).getColDesc() : null;
        if (d == null) {
            return null;
        }
        // The name is set on a new DbColDesc built from the found one, not on the found one
        // itself.
        d = new DbColDesc(d);
        d.setColName(name);
        return d;
    }

    public static void addMappingNames(Vector names, String name) {
        // Null or empty names are ignored, and a name equal to one already present apart from case
        // is not added: "Amount" after "AMOUNT" is dropped. Order of first appearance is kept.
        if (name == null || name.length() == 0) {
            return;
        }
        for (int i = 0; i < names.size(); i++) {
            if (name.equalsIgnoreCase((String) names.elementAt(i))) {
                return;
            }
        }
        names.addElement(name);
    }

    public static boolean isUseDynamicSummary(JetUFormulaInterface f) {
        FormulaInfo fi = f == null ? null : f.getFormulaInfo();
        // Entries that are not Aggregations are skipped; the first dynamic summary ends the
        // search.
        for (int i = 0; fi != null && i < fi.refAggregation.size(); i++) {
            Object a = fi.refAggregation.elementAt(i);
            if (a instanceof Aggregation && ((Aggregation) a).getAggDesc().isDynamicSummary()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The kind of a catalog formula: group (it summarizes or groups), second pass (it uses group
     * formulas), global, page level (it uses page variables), else record level.
     */
    public static int getFormulaType(JetUUniverse universe, String dataSourceName, JetUFormula f) {
        // The order of checks settles overlaps: group before second pass before global before
        // page. A global formula using a page variable is GLOBAL.
        FormulaInfo fi = f.getFormulaInfo();
        if (fi == null) {
            return FORMULA_RECORD;
        }
        if (fi.isGroupby || !fi.refAggregation.isEmpty() || fi.aggdesc != null) {
            return FORMULA_GROUP;
        }
        for (int i = 0; i < fi.refFormula.size(); i++) {
            Object o = universe == null ? null : universe.getMaterialByName(dataSourceName, String.valueOf(fi.refFormula.elementAt(i)));
            // Only a direct reference to a group formula makes a second-pass formula; a reference
            // to a second-pass formula does not. A formula referring to itself is skipped, and
            // without a universe no reference is resolved.
            if (o instanceof JetUFormula && o != f && getFormulaType(universe, dataSourceName, (JetUFormula) o) == FORMULA_GROUP) {
                return FORMULA_PASS2;
            }
        }
        if (fi.isGlobal) {
            return FORMULA_GLOBAL;
        }
        for (int i = 0; i < fi.refSysVars.size(); i++) {
            String v = String.valueOf(fi.refSysVars.elementAt(i)).toUpperCase();
            // Any system variable whose upper-cased name contains PAGE counts, for example
            // PageNumber.
            if (v.indexOf("PAGE") >= 0) {
                return FORMULA_PAGE;
            }
        }
        return FORMULA_RECORD;
    }

    /** Whether the formula uses a summary of the scope. */
    public static boolean isSummaryRefernced(JetRptFormula formula, Scope scope) {
        Vector refs = formula.getRefFormuFld();
        for (int i = 0; refs != null && i < refs.size(); i++) {
            // References are resolved as non business view names.
            if (scope.getResourceObject(String.valueOf(refs.elementAt(i)), false) instanceof JetUSummary) {
                return true;
            }
        }
        return false;
    }

    /** A report formula for a catalog formula or summary, named name, on the container. */
    public static JetRptFormula buildRptFormula(String name, JetUFormulaInterface f, RptFormulaContainer container)
            throws FormulaSyntaxErrorException {
        JetRptFormula r;
        if (f instanceof JetUSummary) {
            JetUSummary s = (JetUSummary) f;
            JetRptSummary rs = new JetRptSummary();
            rs.setExpression(s.getFunction(), s.getFieldName(), s.getGroupByFld(), s.getSpecFuncKey());
            rs.setFormulaInfo(s.getFormulaInfo());
            r = rs;
        } else {
            r = new JetRptFormula(name, f.getExpression(), container);
        }
        // Name, data source and column description are set on both kinds, overriding what the
        // constructors set.
        r.setName(name);
        r.setDataSource(container);
        r.setColDesc(f.getColDesc());
        return r;
    }

    /** A report formula for a business view measure: its aggregate of its column, or its formula. */
    public static JetRptFormula buildRptFormula(String name, MeasureInfo m, RptFormulaContainer container) throws FormulaSyntaxErrorException {
        // A customized measure with a formula is built from that formula; otherwise a summary of
        // the measure's column with no group-by field.
        if (m.isCustomized() && m.getJetUFormula() != null) {
            return buildRptFormula(name, m.getJetUFormula(), container);
        }
        JetRptSummary rs = new JetRptSummary();
        rs.setName(name);
        rs.setDataSource(container);
        rs.setExpression(m.getAggFunction(), m.getRefMappingName(), null);
        return rs;
    }

    /** The summaries and summary functions of a group level of the formula queue (first pass). */
    public static Vector getGroupLevelValue(FormulaQueue fq, int groupIdx) {
        Vector v = new Vector();
        if (fq != null) {
            // Pass 0 only, summaries before summary functions; a null queue gives an empty vector.
            v.addAll(fq.getSumFmlQueue(0, groupIdx));
            v.addAll(fq.getSumFuncQueue(0, groupIdx));
        }
        return v;
    }

    public static Hashtable<String, JetUParameter> getOnTheFlyParameterCollection(Scope scope) {
        Hashtable<String, JetUParameter> h = new Hashtable<String, JetUParameter>();
        List<JetUParameter> l = scope.getDynamicParameterList();
        for (int i = 0; l != null && i < l.size(); i++) {
            // Keys are upper-case names; a later parameter of the same name replaces an earlier
            // one.
            h.put(l.get(i).getResourceName().toUpperCase(), l.get(i));
        }
        return h;
    }

    /** The compiled class of the on-the-fly formulas of the scope, or null when there is none. */
    public static Class loadOnTheFlyJavaFormulaClass(Scope scope) {
        JetRptFlyFormulaClass c = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getJetRptFlyFormulaClass(scope);
        return c == null ? null : c.loadClass();
    }

    /** The catalog's compiled formulas of a data source, or null when they cannot be had. */
    public static JavaFormula loadJavaFormula(String dataSourceName, JetUUniverse universe) {
        try {
            // Failures, a null universe among them, are logged at error level 3 and give null.
            return universe.loadJavaFormula(dataSourceName);
        } catch (Exception e) {
            if (JRLog.isError(3)) {
                JRLog.error(3, e);
            }
            return null;
        }
    }

    /** The compiled formulas of a business view (its customized measures), or null. */
    public static JavaFormula loadBVJavaFormula(QueryInfo queryInfo, JetUUniverse universe) {
        UnifiedBusinessView bv = new Scope(null, universe, queryInfo).getBusinessView();
        if (bv == null) {
            return null;
        }
        // The business view's formulas are generated before the compiled formulas of its data
        // source are loaded.
        bv.generJavaFormula();
        return loadJavaFormula(queryInfo.getDatasourceName(), universe);
    }

    /** The compiled class of the report's formulas on a data source, or null when there is none. */
    public static Class loadRptFormulaClass(String dataSourceName, JetRptReport report) {
        TreeIterater it = new TreeIterater(report, false);
        Object o;
        while ((o = it.next()) != null) {
            if (o instanceof JetRptFlyFormulaClass) {
                String n = ((JetRptFlyFormulaClass) o).getClassName();
                // The first such class in tree order whose name contains the data source name,
                // case ignored, is taken; "Sales" also matches a class named for "SalesArchive".
                if (n != null && dataSourceName != null && n.toUpperCase().indexOf(dataSourceName.toUpperCase()) >= 0) {
                    return ((JetRptFlyFormulaClass) o).loadClass();
                }
            }
        }
        return null;
    }

    // ---- filters

    public static IExpression getAndExpression(IExpression e1, IBooleanExpression e2) throws ConditionException {
        // With one side null the other is returned as it is; both null gives null.
        if (e1 == null) {
            return e2;
        }
        if (e2 == null) {
            return e1;
        }
        return ExpressionToolKit.buildAndExpression(e1, e2);
    }

    /** The names an expression refers to: [0] columns, [1] business view qualified names (none). */
    public static Vector<String>[] getColNameResouceInfoByIExpression(IExpression e) {
        // The second vector is always empty. On failure the error is logged and the names found so
        // far are kept; each name appears once.
        Vector<String>[] ret = new Vector[] {new Vector<String>(), new Vector<String>()};
        try {
            String[] names = e == null ? null : ExpressionToolKit.getDependentRefNames(e);
            for (int i = 0; names != null && i < names.length; i++) {
                if (!ret[0].contains(names[i])) {
                    ret[0].addElement(names[i]);
                }
            }
        } catch (DSException ex) {
            if (JRLog.isError(3)) {
                JRLog.error(3, ex);
            }
        }
        return ret;
    }

    /** The conditions of a sub report's links on one of its containers, as one expression (AND). */
    public static IExpression getIExpression(IDataContainer dc, JSubLinkContainer links, SubLinkProcessor processor, JetUUniverse universe) {
        List names = links.getDataContainerNames();
        // A null or empty list of container names applies the links to every container.
        if (names != null && !names.isEmpty() && !names.contains(dc.getInstName())) {
            return null;
        }
        IExpressionFactory f = ExpressionFactoryCreator.getIExpressionFactory();
        IExpression ret = null;
        try {
            for (Object o : links.getSubLinks()) {
                DbValueComparer c = (DbValueComparer) o;
                // The processor, when given, supplies the value; otherwise the comparer's own
                // value is used.
                DbValue v = processor == null ? c.value : processor.getValue(c);
                String op = DbValueComparer.strOper[c.operator];
                int type = jet.dataengine.api.expression.OperatorTypes.getOpType(op);
                // A null value becomes the text NULL, compared like any other literal.
                String literal = v == null || v.isNull() ? "NULL" : SubLinkProcessor.literal(v);
                IExpression e = f.createUnCheckedBinaryExpression(type, f.createUnCheckedVariableExpression(c.columnName),
                    f.createUnCheckedVariableExpression(literal));
                // Conditions are joined by AND in link order. A ConditionException stops the loop,
                // is logged, and what was built so far is returned; no links gives null.
                ret = ret == null ? e : ExpressionToolKit.buildAndExpression(ret, e);
            }
        } catch (ConditionException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        }
        return ret;
    }

    /** The branch (of a hierarchical data source) a field or formula name belongs to, or null. */
    public static String getAvailableBranch(String name, Hashtable fldToBranch, Hashtable fmlToBranch) {
        // The field table is looked up before the formula table, both by upper-case name.
        Object b = fldToBranch == null || name == null ? null : fldToBranch.get(name.toUpperCase());
        if (b == null && fmlToBranch != null && name != null) {
            b = fmlToBranch.get(name.toUpperCase());
        }
        return b == null ? null : b.toString();
    }

    /** Adds each sub link condition to the conditions of the branch its column belongs to. */
    public static void getBranchToDbValueComparer(Hashtable fldToBranch, Hashtable fmlToBranch, List subLinks, Hashtable ret, Hashtable params)
            throws InvalidParameterException {
        for (Object o : subLinks) {
            DbValueComparer c = (DbValueComparer) o;
            String branch = getAvailableBranch(c.columnName, fldToBranch, fmlToBranch);
            if (branch == null) {
                // Conditions whose column has no branch are kept under the empty-string key.
                branch = "";
            }
            Vector v = (Vector) ret.get(branch);
            if (v == null) {
                ret.put(branch, v = new Vector());
            }
            v.addElement(c);
        }
    }

    /** Adds the conditions a link puts on the container to the conditions of their branches. */
    public static void getBranchToFilter(String dcInstName, Hashtable fldToBranch, Hashtable fmlToBranch, LinkToReportContext context,
            Hashtable branchToFilter, Hashtable params, JetRptDataSet dataSet, JetRptReport report, JetUUniverse universe) {
        try {
            // Only the link context's conditions are added. On InvalidParameterException the error
            // is logged and conditions added before the failure stay.
            getBranchToDbValueComparer(fldToBranch, fmlToBranch, context.getConditions(dcInstName), branchToFilter, params);
        } catch (InvalidParameterException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        }
    }

    /** The conditions of both filters by branch, those of a branch in both joined. */
    public static Hashtable mergeBranchToFilter(Hashtable self, Hashtable inherit) {
        // With one side null the other table is returned itself, not a copy.
        if (self == null) {
            return inherit;
        }
        if (inherit == null) {
            return self;
        }
        Hashtable ret = new Hashtable();
        // Inherited conditions come first, so in a shared branch they precede the container's own.
        // The input tables are not changed, but the conditions are shared.
        for (Hashtable h : new Hashtable[] {inherit, self}) {
            for (Enumeration e = h.keys(); e.hasMoreElements();) {
                Object k = e.nextElement();
                Vector v = (Vector) ret.get(k);
                if (v == null) {
                    ret.put(k, v = new Vector());
                }
                v.addAll((Vector) h.get(k));
            }
        }
        return ret;
    }

    // ---- queries and report sets

    /** The raw data query a query is built on, or null. */
    public static JRawDataQuery getRawQuery(int queryId, JDataService ds) {
        try {
            JQuery q = ds.getQuery(queryId);
            // A query that is not raw is replaced by its original root; null when that root is not
            // raw or the service fails.
            JQuery r = q instanceof JRawDataQuery ? q : q.getOrgRootQuery();
            return r instanceof JRawDataQuery ? (JRawDataQuery) r : null;
        } catch (DSException e) {
            return null;
        }
    }

    /** The report set in the file, through the memory store when given, with its path set. */
    public static JetRptReportSet loadReportSet(String fullName, String styleName, boolean cache, JetUUniverse universe, MemoryStore ms)
            throws ResourceNotFoundException, ResourceLoadException, ReadFailureException {
        File f = new File(fullName);
        JetObject o;
        // With a memory store the file's existence is not checked here.
        if (ms != null) {
            o = ms.loadReport(f, styleName, null);
        } else {
            if (!f.isFile()) {
                throw new ResourceNotFoundException(fullName);
            }
            o = new ReportLoader(f.getAbsolutePath(), false).load();
        }
        if (!(o instanceof JetRptReportSet)) {
            throw new ReadFailureException(fullName);
        }
        JetRptReportSet set = (JetRptReportSet) o;
        // Path and full name are only set when the loaded set has none. For /reports/a.cls the
        // path is /reports/ with its trailing separator; a file with no parent gives "".
        if (set.getPath() == null) {
            String dir = f.getAbsoluteFile().getParent();
            set.setPath(dir == null ? "" : dir + File.separator);
        }
        if (set.getFullFileName() == null) {
            set.setFullFileName(f.getAbsolutePath());
        }
        // The cached flag is always overwritten; the universe only when one is given.
        set.setCached(cache);
        if (universe != null) {
            set.setBoundUniverse(universe);
        }
        return set;
    }

    /** One report set holding copies of the reports and data sets of the given sets. */
    public static JetRptReportSet createReportsetWithSubs(JetUUniverse universe, List<JetRptReportSet> sets, ResourceStore store) {
        JetRptReportSet ret = null;
        for (JetRptReportSet s : sets) {
            if (s == null) {
                continue;
            }
            Hashtable<JetObject, JetObject> o2n = new Hashtable<JetObject, JetObject>(), n2o = new Hashtable<JetObject, JetObject>();
            // Properties are copied only after every object is duplicated, so both old-to-new and
            // new-to-old maps are complete when they are copied.
            JetRptReportSet copy = (JetRptReportSet) s.deepDupWithoutCopyProperties(o2n, n2o, false, true);
            for (JetObject src : o2n.keySet()) {
                JetObject.copyProperties(src, o2n, n2o, true);
            }
            // The copy of the first non-null set becomes the result and takes its path and the
            // universe; reports and data sets of later copies are moved into it. A list of only
            // nulls gives null.
            if (ret == null) {
                ret = copy;
                ret.setPath(s.getPath());
                ret.setBoundUniverse(universe);
                continue;
            }
            moveChildren(copy.getReports(), ret.getReports());
            moveChildren(copy.getDataSets(), ret.getDataSets());
        }
        return ret;
    }

    private static void moveChildren(JetObject from, JetObject to) {
        if (from == null || to == null) {
            return;
        }
        // Iterates over a snapshot of the children, so changes to from's children during the adds
        // do not disturb the loop. The target must be a JetContainable, else the cast throws.
        Vector v = new Vector(from.getChildren());
        for (int i = 0; i < v.size(); i++) {
            ((JetContainable) to).add((JetObject) v.elementAt(i));
        }
    }
}
