/*
 * Answers three kinds of questions about a reporting universe: which resources an object depends
 * on, how the objects that depend on a renamed resource must be rewritten, and whether an object's
 * type is affected by a deletion. Supported classes are mapped to integer type codes in a static
 * table, and getType and the isX predicates work from those codes. Universe nodes are resolved by
 * parsing their SQL, expressions and parameter strings into mapping names, which are then looked
 * up in the owning database. Reports and data containers are scanned, including subreports and
 * linked report files loaded from disk, into a QueryInfo-to-ObjectResourceInfo map that is then
 * turned into universe objects. Renaming sorts the dependents and hands each one to a RenameTool
 * scoped to the database or to a business view.
 */
package jet.universe;

import com.mirevo.util.JRLog;

import java.io.File;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.controls.DataEntryImpl;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.util.StringTools;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.icontrols.DataEntry;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.report.JetRptDataSource;
import jet.report.JetRptParamLink;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValue;
import jet.report.JetRptSubReturnValueContainer;
import jet.report.conditionallink.JetRptConditionalLinkItem;
import jet.report.link.ConditionalLinkValue;
import jet.report.link.Linkable;
import jet.report.link.MasterDetailLinkValue;
import jet.report.link.NormalLinkValue;
import jet.report.link.SimpleLinkValue;
import jet.report.link.ToReportValue;
import jet.report.mode.JetRptMode;
import jet.report.mode.actions.cusAct.JetRptCusBatchSetParameterActionParam;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptRenderer;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.argExpression.AtomicParamColArgExp;
import jet.report.mode.common.cusAction.CustomAtomicAction;
import jet.reportLogic.objectInfo.ObjectResourceInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReportSet;
import jet.universe.businesslogic.AggregationInfo;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DTInformation;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.GroupInfo;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.businesslogic.impl.Aggregation;
import jet.universe.businesslogic.impl.BCFilter;
import jet.universe.businesslogic.impl.BLNodeImpl;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.businesslogic.impl.BusinessView;
import jet.universe.businesslogic.impl.Category;
import jet.universe.businesslogic.impl.DataElement;
import jet.universe.businesslogic.impl.Detail;
import jet.universe.businesslogic.impl.DetailInfo;
import jet.universe.businesslogic.impl.Dimension;
import jet.universe.businesslogic.impl.Group;
import jet.universe.businesslogic.impl.Measure;
import jet.universe.businesslogic.impl.Prefilter;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.universe.businesslogic.impl.UpgradedUnifiedBusinessView;
import jet.util.ReferObject;
import jet.util.ReferRelationConstants;
import jet.util.TreeIterater;

import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;

/**
 * Holds no instance state. Everything it uses lives in the static fields below, which the static
 * initializer sets once, so the single shared instance can serve any caller.
 */
public final class ReferTool extends ReferRelationConstants {

    /**
     * Keyed by exact Class objects, so getType(Class) finds only the classes listed in the static
     * initializer; a subclass of a listed class is not found and causes a RefResourceException.
     * Several classes share a code, so a code does not always identify one class: every field
     * class maps to 0, JetUHierDataSource and JetUHDSTable map to 6, JetUQuery and JetUDemandQuery
     * map to 7, and both business view classes map to 17.
     */
    private static final Hashtable typeTable;

    /**
     * Checked by isSupportReportType with a case-insensitive suffix match, so both a.cls and
     * a.CLS.XML count as reports. searchReportByCatPath relies on this list to pick report files
     * out of a folder.
     */
    public static final String[] supportReportType = {".cls", ".rpt", ".cls.xml", ".wls", ".lc", ".va"};

    /**
     * Created eagerly in the static initializer and handed out by getInstance.
     */
    private static ReferTool instance;

    /**
     * Used for error and debug output. It is assigned after the instance is built, so nothing run
     * by the constructor can rely on it.
     */
    private static JRLogger logger;


    static {
        // Runs once at class load. The table must be complete before any getType call, and the
        // singleton and logger are assigned only after it is filled.
        typeTable = new Hashtable();

        // field types
        typeTable.put(JetUField.class, new Integer(0));
        // Every field class gets code 0. isRequired(Class) treats 0 as a signal to ask
        // isRequiredField which container codes that field class belongs to.
        typeTable.put(JetURefQueryField.class, new Integer(0));
        typeTable.put(JetUFileQueryField.class, new Integer(0));
        typeTable.put(JetUUDSField.class, new Integer(0));
        typeTable.put(JetUHDSField.class, new Integer(0));
        typeTable.put(JetUProcField.class, new Integer(0));
        typeTable.put(JetUJsonField.class, new Integer(0));


        // Codes 1, 2 and 21 are the ones isTableOrView accepts. getType(JetObject) answers for
        // JetUTableView instances from their table type before this table is consulted, so the
        // JetUTableView entry is reached only through getType(Class).
        typeTable.put(JetUTable.class, new Integer(1));
        typeTable.put(JetUTableView.class, new Integer(2));
        typeTable.put(JetUSynonym.class, new Integer(21));
        typeTable.put(JetUProcedure.class, new Integer(3));
        typeTable.put(JetUFileQuery.class, new Integer(4));
        typeTable.put(JetUApeQuery.class, new Integer(22));
        typeTable.put(JetUUserDataSource.class, new Integer(5));
        typeTable.put(JetUHierDataSource.class, new Integer(6));
        typeTable.put(JetUHDSTable.class, new Integer(6));
        // JetUQuery and JetUDemandQuery share code 7, so isJetUQueriable and isRequired cannot
        // tell them apart.
        typeTable.put(JetUQuery.class, new Integer(7));
        typeTable.put(JetUDemandQuery.class, new Integer(7));
        typeTable.put(JetUFormula.class, new Integer(8));
        typeTable.put(JetUSummary.class, new Integer(9));
        typeTable.put(JetUParameter.class, new Integer(10));

        //RptObject
        typeTable.put(RefReport.class, new Integer(11));
        // Business-logic classes take codes 12, 13, 14 and 16 to 19, which are the codes
        // isCubeItem accepts. RefReport's 11 is what isReport tests, and JetUDatabase's 20 is what
        // isDataSource tests.
        typeTable.put(Category.class, new Integer(16));
        typeTable.put(BCFilter.class, new Integer(18));
        typeTable.put(Prefilter.class, new Integer(19));
        typeTable.put(Group.class, new Integer(12));
        typeTable.put(Aggregation.class, new Integer(13));
        typeTable.put(Detail.class, new Integer(14));
        typeTable.put(UnifiedBusinessView.class, new Integer(17));
        typeTable.put(UpgradedUnifiedBusinessView.class, new Integer(17));
        typeTable.put(JetUDatabase.class, new Integer(20));


        // initialize instance
        instance = new ReferTool();

        logger = JRLogger.getLogger(ReferTool.class.getName());
    }

    /**
     * Private, so the object built in the static initializer is the only instance.
     */
    private ReferTool() {
        super();
    }

    /**
     * Returns the eagerly created singleton, which is set as soon as the class has finished
     * loading.
     */
    public static ReferTool getInstance() {
        return instance;
    }


    /**
     * Verify whether the reference Object can execute sql or not
     */
    public boolean isJetUQueriable(ReferObject refObj) {
        // Accepts the codes typeTable gives to JetUProcedure (3), JetUFileQuery (4),
        // JetUUserDataSource (5), JetUHierDataSource and JetUHDSTable (6), JetUQuery and
        // JetUDemandQuery (7) and JetUApeQuery (22). refObjectToJetObject uses this test to decide
        // whether a stored name is looked up with getQueriableByResourceName.
        int type = refObj.getType();

        if ((type != 4)
                && (type != 6)
                && (type != 3)
                && (type != 7)
                && (type != 5)
                && (type != 22)) {
            return false;
        }
        return true;
    }


    /**
     * Verify whether the reference Object is(View,Table)
     */
    public boolean isTableOrView(ReferObject refObj) {
        // Accepts 1, 2 and 21, the codes getType gives a JetUTableView whose table type is table,
        // view or synonym. refObjectToJetObject then looks the name up as a table or view under
        // the database connection.
        int type = refObj.getType();

        if ((type != 1)
                && (type != 2)
                && (type != 21)
                ) {
            return false;
        }
        return true;
    }



    public boolean isReport(ReferObject refObj) {
        // Code 11 is the one typeTable gives RefReport. refObjectToJetObject tests this first,
        // before any database lookup.
        int type = refObj.getType();
        if (type == 11) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @Param obj, any JetUUniverseTree Object(includes Fields)
     * @return the corresponding type represented by Integer object
     */
    public Integer getType(JetObject obj) throws RefResourceException {
        // table, view or synonym
        if (obj instanceof JetUTableView) {
            // Table views are classified by their table type rather than by their class, since one
            // class covers all three kinds. A view yields 2, a synonym 21, and any unrecognised
            // table type falls back to 1, the table code.
            JetUTableView tableView = (JetUTableView) obj;
            int type = tableView.getTableType();
            if (type == JetUTableView.TYPE_TABLE) {
                return new Integer(1);
            } else if (type == JetUTableView.TYPE_VIEW) {
                return new Integer(2);
            } else if (type == JetUTableView.TYPE_SYNONYM) {
                return new Integer(21);
            } else {
                return new Integer(1);
            }
        }

        // Every other object is classified by its exact runtime class through getType(Class),
        // which throws for classes that are not listed.
        Class referredByClass = obj.getClass();
        return getType(referredByClass);
    }


    /**
     * @param cls, the class of object whos type you want
     * @return the corresponding type represented by Integer object
     */
    public Integer getType(Class cls) throws RefResourceException {
        // containsKey is checked first so that an unlisted class produces a descriptive
        // RefResourceException instead of returning null to callers such as isRequired(Class),
        // which call equals on the result.
        if (!typeTable.containsKey(cls)) {
            throw new RefResourceException("Not Found Defined Class: " + cls);
        }

        return (Integer) typeTable.get(cls);
    }

    /**
     * @param uDBTreeNode,
     * @return a vector of the which would reference uDBTreeNode
     */
    private Vector getReferringObject(JetUDBTreeNode uDBTreeNode) throws RefResourceException {
        // JetUUserDataSource
        if (uDBTreeNode instanceof JetUUserDataSource) {
            // Dispatches to the overload for the node's type. The checks run in this order and the
            // first instanceof that matches wins, so a class that is a subtype of more than one
            // listed type is handled by the earlier check. Any node type not matched here throws.
            return getReferringObj((JetUUserDataSource) uDBTreeNode);
        }
        // JetUHierDataSource
        if (uDBTreeNode instanceof JetUHierDataSource) {
            return getReferringObj((JetUHierDataSource) uDBTreeNode);
        }
        // JetUQuery
        if (uDBTreeNode instanceof JetUQuery) {
            return getReferringObj((JetUQuery) uDBTreeNode);
        }
        // JetUSummary
        if (uDBTreeNode instanceof JetUSummary) {
            return getReferringObjOfSum((JetUSummary) uDBTreeNode);
        }
        // JetUParameter
        if (uDBTreeNode instanceof JetUParameter) {
            return getReferringObj((JetUParameter) uDBTreeNode);
        }
        // JetUFormula
        if (uDBTreeNode instanceof JetUFormula) {
            return getReferringObj((JetUFormula) uDBTreeNode);
        }
        // JetUTable
        if (uDBTreeNode instanceof JetUTable) {
            return getReferringObj((JetUTable) uDBTreeNode);
        }
        // JetUTableView
        if (uDBTreeNode instanceof JetUTableView) {
            return getReferringObj((JetUTableView) uDBTreeNode);
        }
        // JetUFileQuery
        if (uDBTreeNode instanceof JetUFileQuery) {
            return getReferringObj((JetUFileQuery) uDBTreeNode);
        }
        // JetUHDSTable
        if (uDBTreeNode instanceof JetUHDSTable) {
            return getReferringObj((JetUHDSTable) uDBTreeNode);
        }
        // JetUProcedure
        if (uDBTreeNode instanceof JetUProcedure) {
            return getReferringObj((JetUProcedure) uDBTreeNode);
        }
        if (uDBTreeNode instanceof JetUDatabase) {
            // A database is returned as its own single referring object rather than having its
            // contents expanded.
            Vector db = new Vector();
            db.addElement((JetUDatabase) uDBTreeNode);
            return db;
        } else {
            throw new RefResourceException(
                    "!!!WARNING: Unknown JetUDBTreeNode!: " + uDBTreeNode);
        }
    }

    public Vector getReferringObj(JetObject obj, JetUUniverse uni, JetRptReportSet report) throws RefResourceException {
        // Entry point for dependency lookup. Reports go through the report scan, which reads
        // linked files. Universe tree nodes go through the per-type overloads. Data containers use
        // the same scan as reports but rooted at the container. Business-logic nodes are resolved
        // through their mapping names. Anything else throws RefResourceException.
        if (obj instanceof RefReport) {
            return getRptReferringObj(uni, (RefReport) obj);
        }
        // JetUDBTreeNode
        if (obj instanceof JetUDBTreeNode) {
            return getReferringObject((JetUDBTreeNode) obj);
        }

        if (obj instanceof IDataContainer) {
            return getReferringObjectFromDataContainer(uni, (IDataContainer) obj);
        }
        if (obj instanceof BLNodeImpl) {
            return getReferringObject(uni, (BLNodeImpl) obj);
        } else {
            throw new RefResourceException(
                    "!!!WARNING: Unknown JetObject!: " + obj);
        }

    }

    private Vector getReferringObject(JetUUniverse uni, BLNodeImpl node) {
        Vector ret = new Vector();
        // A data element refers to a single universe resource, found by its mapping name inside
        // the database of its business view's query. If that query is not a JetUQueriable,
        // databaseName stays null and the universe lookup is made with no database name.
        if (node instanceof DataElement) {
            String mappingName = ((DataElement) node).getRefMappingName();
            JetObject jo = node.getUbv().getQuery();
            String databaseName = null;
            if (jo instanceof JetUQueriable) {
                JetUQueriable queriable = (JetUQueriable) jo;
                databaseName = queriable.getDatabase().name.get();
            }
            jo = uni.getResourceByName(databaseName, null, mappingName);
            if (jo != null)
                ret.add(jo);
        } else if (node instanceof BusinessLogic) {
            // For business logic, the dependencies are those of its underlying JetUQuery. The
            // database is found by resource name, the query is looked up again there by resource
            // name, and getReferringObj(JetUQuery) supplies the result. A query that is not a
            // JetUQuery, or a database that cannot be found, gives an empty result.
            BusinessLogic bl = (BusinessLogic) node;

            String databaseName = null;
            JetUQueriable queriable = null;


            JetObject jetObj = bl.getQuery();
            if (jetObj instanceof JetUQueriable) {

                queriable = (JetUQueriable) jetObj;
                databaseName = queriable.getDatabase().getResourceName();
            }
            JetUDatabase db = uni.getDatabase(databaseName);
            if (db != null) {
                jetObj = db.GetQueryByResourceName(queriable.getResourceName());
                Vector ref = new Vector();
                if (jetObj != null) {
                    if (jetObj instanceof JetUQuery) {
                        JetUQuery query = (JetUQuery) jetObj;
                        ref = this.getReferringObj(query);
                    }
                }
                if (ref.size() != 0) {

                    ret.addAll(ref);
                }
            }
            return ret;
        } else if (node instanceof Category) {
            Category category = (Category) node;
        } else if (node instanceof FilterInfo) {
            FilterInfo filter = (FilterInfo) node;
            // A filter's dependencies are the resource entities it names plus the data elements it
            // uses, appended to the Vector the filter returns.
            ret = filter.getReferredResourceEntities();
            ret.addAll(filter.getReferredDataElements());

        }
        // A node that matches no branch gives an empty Vector.
        return ret;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void fillSubReferringObject(JetUUniverse universe, JetObject rootObj, Map<QueryInfo, ObjectResourceInfo> rstMap) {
        // Adds to rstMap the query columns and parameters that this report binds to through
        // subreports, report links and batch set-parameter actions. All of them are read from the
        // target report files named by those nodes.
        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "ReferTool#fillSubReferringObject(ROOT), START");
        }
        // checkRoot is false because rootObj is already the tree root. The path is either the
        // report set's own default resource path or the universe file path.
        String path = getReportLevelResourcePath(rootObj, universe, false);
        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "ReferTool#fillSubReferringObject(ROOT), ReportLevel resource path =" + path);
        }

        TreeIterater iter = new TreeIterater(rootObj, false, true);
        JetObject o = null;
        // The loop ends when next returns null. The branches are tested in order and each one ends
        // the iteration, so a node is handled by at most one branch and skipBranch is called after
        // it.
        while ((o = (JetObject) iter.next()) != null) {

            if (o instanceof JetRptSubReport) {
                fillSub_SubReport((JetRptSubReport) o, universe, path, rstMap);
                iter.skipBranch();
                continue;
            }

            // A Linkable's simple link can carry both a normal link and a master-detail link. Each
            // helper returns at once when its part is null.
            if (o instanceof Linkable) {
                SimpleLinkValue xLink = ((Linkable) o).getSimpleLinkValue();
                if (xLink != null) {
                    fillSub_NormalLink(xLink.getNormalLinkValue(), universe, path, rstMap);
                    fillSub_MasterDetailLink(xLink.getMasterDetailLinkValue(), universe, path, rstMap);
                }
                iter.skipBranch();
                continue;
            }

            // Conditional link items contribute only their normal link here, so the master-detail
            // helper is not called.
            if (o instanceof JetRptConditionalLinkItem) {
                SimpleLinkValue xLink = ((JetRptConditionalLinkItem) o).getLinkValue();
                if (xLink != null) {
                    fillSub_NormalLink(xLink.getNormalLinkValue(), universe, path, rstMap);
                }
                iter.skipBranch();
                continue;
            }

            // Only custom atomic actions pass through here. fillSub_ActionApplyToReport then keeps
            // only the one combination of customize type and apply-to type it handles.
            if (o instanceof CustomAtomicAction) {
                fillSub_ActionApplyToReport((CustomAtomicAction) o, universe, path, rstMap);
                iter.skipBranch();
            }
        }

        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "ReferTool#fillSubReferringObject(ROOT), END");
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void fillSubReferringObject(JetUUniverse universe, IDataContainer idc, Map<QueryInfo, ObjectResourceInfo> rstMap) {
        // Container-rooted variant of the walk above. It also follows every item of a Linkable's
        // conditional link, including the default link. For every visited node, it follows
        // JetReference properties that point to a JetRptMode, so that actions reachable from that
        // mode are scanned too. Unlike the root variant, a CustomAtomicAction in this tree is
        // reached only through such modes.
        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "ReferTool#fillSubReferringObject(IDC), START");
        }
        // checkRoot is true because a container sits inside a report. The path is taken from its
        // tree root, so links inside the container resolve against the same folder as the rest of
        // that report.
        String path = getReportLevelResourcePath((JetObject) idc, universe, true);
        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "ReferTool#fillSubReferringObject(IDC), ReportLevel resource path =" + path);
        }

        TreeIterater iter = new TreeIterater((JetObject) idc, false, true);
        JetObject o = null;

        // Shared with fillSub_AllInMode, so each mode, action and atomic action is processed at
        // most once, even when many nodes reference the same mode or references form a cycle.
        HashSet<Object> loopedObj = new HashSet<Object>();

        while ((o = (JetObject) iter.next()) != null) {
            if (o instanceof JetRptSubReport) {
                fillSub_SubReport((JetRptSubReport) o, universe, path, rstMap);
                iter.skipBranch();
                continue;
            }

            // This branch does not continue the loop, so a Linkable's own properties are still
            // scanned for mode references below.
            if (o instanceof Linkable) {
                SimpleLinkValue xLink = ((Linkable) o).getSimpleLinkValue();
                if (xLink != null) {
                    fillSub_NormalLink(xLink.getNormalLinkValue(), universe, path, rstMap);
                    fillSub_MasterDetailLink(xLink.getMasterDetailLinkValue(), universe, path, rstMap);
                }

                ConditionalLinkValue cLink = ((Linkable) o).getConditionalLinkValue();
                if (cLink != null) {
                    List<? extends ConditionalLinkValue.CLinkItem> items = cLink.getAllConditionalLinkItems();
                    // Every conditional item is followed regardless of its condition, and each one
                    // records both its normal and its master-detail link.
                    for (ConditionalLinkValue.CLinkItem item : items) {
                        xLink = item.getSimpleLinkValue();
                        fillSub_NormalLink(xLink.getNormalLinkValue(), universe, path, rstMap);
                        fillSub_MasterDetailLink(xLink.getMasterDetailLinkValue(), universe, path, rstMap);
                    }

                    xLink = cLink.getDefaultLinkValue();
                    if (xLink != null) {
                        fillSub_NormalLink(xLink.getNormalLinkValue(), universe, path, rstMap);
                        fillSub_MasterDetailLink(xLink.getMasterDetailLinkValue(), universe, path, rstMap);
                    }
                }

                iter.skipBranch();
            }

            // Scans the property values of each visited node. Only JetReference properties whose
            // target is a JetRptMode not yet in loopedObj are expanded.
            Iterator<JetProperty> pIt = o.getProperties().values().iterator();
            while (pIt.hasNext()) {
                JetProperty p = pIt.next();
                if (p instanceof JetReference) {
                    JetObject dest = (JetObject) ((JetReference) p).getObject();
                    if (dest != null) {
                        if ((dest instanceof JetRptMode) && !loopedObj.contains(dest)) {
                            loopedObj.add(dest);
                            fillSub_AllInMode((JetRptMode) dest, loopedObj, universe, path, rstMap);
                        }
                    }
                }
            }
        }

        // The set is local to this call, so the next call starts with no modes or actions marked
        // as seen.
        loopedObj.clear();
        loopedObj = null;

        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "ReferTool#fillSubReferringObject(IDC), END");
        }
    }

    private String getReportLevelResourcePath(JetObject obj, JetUUniverse unv, boolean checkRoot) {
        // Resolves the folder that relative link and subreport file names are resolved against.
        // For example, a JetRptReportSet with a blank default path in a universe stored at folder
        // F gives F. A nested container with checkRoot true gives whatever its root report set
        // gives; the recursive call passes false, so it stops after one hop. A missing universe or
        // path yields the empty string rather than null.
        String path = null;
        if (obj instanceof JetRptReportSet) {
            path = ((JetRptReportSet) obj).getDefaultReportLevelResourcesPath();
            if (path == null || path.trim().isEmpty()) {
                path = (unv != null) ? unv.getFilePath() : null;
            }
        } else if (checkRoot) {
            JetObject rootObj = JetObject.getRoot(obj);
            if (rootObj != obj) {
                path = getReportLevelResourcePath(rootObj, unv, false);
            } else {
                path = (unv != null) ? unv.getFilePath() : null;
            }
        } else {
            path = (unv != null) ? unv.getFilePath() : null;
        }

        if (path == null) {
            path = "";
        }

        return path;
    }

    private JetObject loadJetObjectFromFile(File theFile) {
        // Returns null instead of throwing for a missing file or for any load failure, errors
        // included. A broken subreport or link target therefore only drops that target's resources
        // from the result. The reason is traced only when level 7 tracing is on.
        if (theFile == null || !theFile.exists()) {
            if (JRLog.isTrace(7)) {
                JRLog.trace(7, "ReferTool#fillSubReferringObject,Sub or linked or applied file \"" + theFile + "\" failed to loaded, because file doest not found.");
            }
            return null;
        }

        try {
            return new LoaderNoCache(theFile.getAbsolutePath()).load();
        } catch (Throwable e) {
            if (JRLog.isTrace(7)) {
                JRLog.trace(7, "ReferTool#fillSubReferringObject,Sub or linked or applied file \"" + theFile + "\" failed to loaded, because " + e.getMessage());
            }
            return null;
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private QueryInfo searchAndConvertDataSourceToQueryInfo(JetObject sourceObject, List searchObjs) {
        // Finds the query a report panel reads from. Named component instances are tried first, in
        // list order, and the first JetRptQueryComponent with a data source wins. With no names or
        // no match, the first JetRptDataSource among the root's direct children is used. Returns
        // null when neither exists. The QueryInfoImpl is built from an empty first argument plus
        // the data source and query names.
        QueryInfo qInfo = null;

        if (searchObjs != null) {
            for (Object inst : searchObjs) {
                JetObject jObj = sourceObject.nameToObject((String) inst);
                if (jObj instanceof JetRptQueryComponent) {
                    JetRptDataSource ds = ((JetRptQueryComponent) jObj).getDataSource(true);
                    if (ds != null) {
                        qInfo = new QueryInfoImpl("", ds.getDataSourceName(), ds.getQueryName());
                        break;
                    }
                }
            }
        }

        if (qInfo == null) {
            Vector children = sourceObject.getChildren();
            for (int i = 0; i < children.size(); i++) {
                Object child = children.elementAt(i);
                if (child instanceof JetRptDataSource) {
                    JetRptDataSource ds = (JetRptDataSource) child;
                    qInfo = new QueryInfoImpl("", ds.getDataSourceName(), ds.getQueryName());
                    break;
                }
            }
        }

        return qInfo;
    }

    private void fillSub_SubReport(JetRptSubReport subRptNode, JetUUniverse unv, String path, Map<QueryInfo, ObjectResourceInfo> rstMap) {
        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "ReferTool#fillSubReferringObject-SUBREPORT.START");
        }

        // A non-empty report set name is used as the file name; otherwise the report name is. Both
        // are resolved against the report-level path.
        String fName = subRptNode.reportSet.get();
        String rName = subRptNode.report.get();

        File subFile;
        if (fName.isEmpty()) {
            subFile = new File(path, rName);
        } else {
            subFile = new File(path, fName);
        }

        JetObject subRootObj = loadJetObjectFromFile(subFile);
        if (subRootObj != null) {
            // The class names must match exactly, so a subclass of JetRptReportPanel goes to the
            // other branch. Here sub-link columns are attached to the panel's data source query,
            // found without any component instance names.
            if (subRootObj.getClass().getName().equals(JetRptReportPanel.class.getName())) {

                ObjectResourceInfo rInfo = null;
                QueryInfo qInfo = searchAndConvertDataSourceToQueryInfo(subRootObj, null);

                List<?> children = subRptNode.getChildren();
                for (Object o : children) {
                    if (o instanceof JetRptParamLink) {
                        _fill_IfParameter(((JetRptParamLink) o).getSubColumn(), unv, rstMap);

                    } else if (o instanceof JetRptSubReturnValue) {
                        _fill_IfParameter(((JetRptSubReturnValue) o).getSubColumn(), unv, rstMap);

                    } else if (o instanceof JetRptSubLink) {
                        // The ObjectResourceInfo is looked up lazily on the first sub-link. An
                        // entry already in rstMap for the same query is reused and merged into.
                        if (rInfo == null) {
                            // Without a data source query, the sub-link columns have nowhere to
                            // attach. continue keeps the loop running, so parameter links and
                            // return values are still recorded.
                            if (qInfo == null) {
                                continue;
                            }

                            rInfo = rstMap.get(qInfo);
                            if (rInfo == null) {
                                rInfo = new ObjectResourceInfo();
                                rstMap.put(qInfo, rInfo);
                            }
                        }

                        // The sub column names a column of the subreport query and is recorded as
                        // a mapping name under that query.
                        rInfo.addMappingName(((JetRptSubLink) o).getSubColumn());
                    }
                }

            } else {

                // Non-panel reports group their links in containers. The target component
                // instances of a container decide which query receives the columns, while
                // parameter links are checked against universe parameters.
                List<?> children = subRptNode.getChildren();
                for (Object o : children) {
                    if (o instanceof JetRptParamLink) {
                        _fill_IfParameter(((JetRptParamLink) o).getSubColumn(), unv, rstMap);

                    } else if (o instanceof JetRptSubLinkContainer) {
                        _fill((JetRptSubLinkContainer) o, unv, subRootObj, rstMap);

                    } else if (o instanceof JetRptSubReturnValueContainer) {
                        _fill((JetRptSubReturnValueContainer) o, unv, subRootObj, rstMap);
                    }
                }
            }
        }

        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "ReferTool#fillSubReferringObject-SUBREPORT.END");
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void _fill(JetRptSubLinkContainer sc, JetUUniverse unv, JetObject subRootObj, Map<QueryInfo, ObjectResourceInfo> rstMap) {
        //source link
        List<JetRptSubLink> sublinks = sc.getSubLinks();

        // Without sub links there is nothing to record, so the query lookup is skipped.
        if (sublinks == null || sublinks.isEmpty()) {
            return;
        }

        QueryInfo qInfo = null;
        // For a report, the first named target instance that is a data container with a used data
        // set supplies the query; instances without a data set are skipped. Panels use
        // searchAndConvertDataSourceToQueryInfo with the same names.
        if (!subRootObj.getClass().getName().equals(JetRptReportPanel.class.getName())) {
            List insts = sc.targetCompInst.get();
            for (Object inst : insts) {
                JetObject jObj = subRootObj.nameToObject((String) inst);
                if (jObj instanceof IDataContainer) {
                    DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet((IDataContainer) jObj);
                    if (ds == null) {
                        continue;
                    }
                    qInfo = ds.getQueryInfo();
                    break;
                }
            }
        } else {
            qInfo = searchAndConvertDataSourceToQueryInfo(subRootObj, sc.targetCompInst.get());
        }

        // With no resolvable query the links are dropped, since every entry in rstMap needs a
        // QueryInfo key.
        if (qInfo == null) {
            return;
        }

        // Get-or-create, so that several links into the same query accumulate into one
        // ObjectResourceInfo.
        ObjectResourceInfo rInfo = rstMap.get(qInfo);
        if (rInfo == null) {
            rInfo = new ObjectResourceInfo();
            rstMap.put(qInfo, rInfo);
        }


        // Both names are recorded: the sub column as a mapping name and blSubColumn as a
        // business-logic column name. fillReferringObjectFromResMap later resolves the latter
        // through the business view.
        for (JetRptSubLink l : sublinks) {
            rInfo.addMappingName(l.getSubColumn());
            rInfo.addBLColumnName(l.blSubColumn.get());
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void _fill(JetRptSubReturnValueContainer svc, JetUUniverse unv, JetObject subRootObj, Map<QueryInfo, ObjectResourceInfo> rstMap) {
        // Each return value's sub column is treated as a possible universe parameter, as in
        // _fill_IfParameter. Names that do not resolve to a JetUParameter are ignored.
        List<JetRptSubReturnValue> slist = svc.getReturnVlaues();
        for (JetRptSubReturnValue s : slist) {
            String pName = s.getSubColumn();
            Object o = unv.getAnyResourceByName(pName);
            if (o instanceof JetUParameter) {
                JetUParameter p = (JetUParameter) o;
                String dsName = p.getDatabase().getResourceName();
                QueryInfo qInfo = new QueryInfoImpl("", dsName, "", "", 3);
                ObjectResourceInfo rInfo = rstMap.get(qInfo);
                if (rInfo == null) {
                    rInfo = new ObjectResourceInfo();
                    rstMap.put(qInfo, rInfo);
                }

                rInfo.addMappingName(pName);
            }
        }
    }

    private void fillSub_NormalLink(NormalLinkValue nLink, JetUUniverse unv, String path, Map<QueryInfo, ObjectResourceInfo> rstMap) {
        // Only link types 0 and 2 are followed. For those, the link is read as a ToReportValue
        // that names a target report file relative to path; other types add nothing.
        if (nLink == null) {
            return;
        }

        if (nLink.getNormalLinkType() == 0
                || nLink.getNormalLinkType() == 2) {

            if (JRLog.isTrace(7)) {
                JRLog.trace(7, "ReferTool#fillSubReferringObject-LINKREPORT.START");
            }

            ToReportValue toRpt = (ToReportValue) nLink;
            File subFile = new File(path, toRpt.getReportFileName());
            JetObject subRootObj = loadJetObjectFromFile(subFile);
            if (subRootObj != null) {
                // target conditions
                List<ToReportValue.TargetCondition> conditions = toRpt.getTargetConditions();
                // Each target condition records the target query's columns through the
                // TargetCondition overload of _fill.
                if (conditions != null && conditions.size() > 0) {
                    for (ToReportValue.TargetCondition sc : conditions) {
                        _fill(sc, unv, subRootObj, rstMap);
                    }
                }

                // parameter links
                List<?> paramLinks = toRpt.getParameterLinks();
                // Parameter links add their sub column, but only when a universe parameter exists
                // with that name.
                if (paramLinks != null && paramLinks.size() > 0) {
                    for (Object obj : paramLinks) {
                        if (obj instanceof JetRptParamLink) {
                            _fill_IfParameter(((JetRptParamLink) obj).getSubColumn(), unv, rstMap);
                        }
                    }
                }
            }

            if (JRLog.isTrace(7)) {
                JRLog.trace(7, "ReferTool#fillSubReferringObject-LINKREPORT.END");
            }
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void _fill(ToReportValue.TargetCondition tc, JetUUniverse unv, JetObject subRootObj, Map<QueryInfo, ObjectResourceInfo> rstMap) {
        // Field conditions always count. Mapping-table items count only when the mapping table is
        // enabled, which the null assignment below enforces.
        List<JetRptSubLink> filedConditions = tc.getFieldConditions();
        List<JetRptSubLink> filterConditions = tc.getMappingTableItems();
        if (!tc.isEnableMappingTable()) {
            filterConditions = null;
        }

        // Returns without recording anything when neither list has items, so no empty entry is
        // created in rstMap.
        if ((filedConditions != null && !filedConditions.isEmpty())
                || (filterConditions != null && !filterConditions.isEmpty())) {

            QueryInfo qInfo = null;
            // The target query is chosen as in the sub-link container overload: the first data
            // container with a used data set, or the panel's data source.
            if (!subRootObj.getClass().getName().equals(JetRptReportPanel.class.getName())) {
                List insts = tc.getTargetComponentInsts();
                for (Object inst : insts) {
                    JetObject jObj = subRootObj.nameToObject((String) inst);
                    if (jObj instanceof IDataContainer) {
                        DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet((IDataContainer) jObj);
                        if (ds == null) {
                            continue;
                        }
                        qInfo = ds.getQueryInfo();
                        break;
                    }
                }
            } else {
                qInfo = searchAndConvertDataSourceToQueryInfo(subRootObj, tc.getTargetComponentInsts());
            }

            if (qInfo == null) {
                return;
            }

            ObjectResourceInfo rInfo = rstMap.get(qInfo);
            if (rInfo == null) {
                rInfo = new ObjectResourceInfo();
                rstMap.put(qInfo, rInfo);
            }

            // Both lists record the target column as a mapping name and its business-logic column
            // as a BL column name.
            if (filedConditions != null) {
                for (JetRptSubLink l : filedConditions) {
                    rInfo.addMappingName(l.getSubColumn());
                    rInfo.addBLColumnName(l.blSubColumn.get());
                }
            }

            if (filterConditions != null) {
                for (JetRptSubLink l : filterConditions) {
                    rInfo.addMappingName(l.getSubColumn());
                    rInfo.addBLColumnName(l.blSubColumn.get());
                }
            }
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void fillSub_MasterDetailLink(MasterDetailLinkValue nLink, JetUUniverse unv, String path, Map<QueryInfo, ObjectResourceInfo> rstMap) {
        // Loads the detail report file and resolves its query as the other link helpers do, but
        // records more kinds of names: the join column, every condition column and every detail
        // parameter.
        if (nLink == null) {
            return;
        }

        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "ReferTool#fillSubReferringObject-MDReport.START");
        }

        File subFile = new File(path, nLink.getReportFileName());
        JetObject subRootObj = loadJetObjectFromFile(subFile);

        QueryInfo qInfo = null;
        if (subRootObj != null) {
            if (!subRootObj.getClass().getName().equals(JetRptReportPanel.class.getName())) {
                List insts = nLink.getTargetCompInstNames();
                for (Object inst : insts) {
                    JetObject jObj = subRootObj.nameToObject((String) inst);
                    if (jObj instanceof IDataContainer) {
                        DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet((IDataContainer) jObj);
                        if (ds == null) {
                            continue;
                        }
                        qInfo = ds.getQueryInfo();
                        break;
                    }
                }
            } else {
                List insts = nLink.getTargetCompInstNames();
                qInfo = searchAndConvertDataSourceToQueryInfo(subRootObj, insts);
            }
        }

        // join column
        MasterDetailLinkValue.Join j = nLink.getJoin();
        // The join column is recorded only when a query was found; a missing or unloadable detail
        // file leaves qInfo null.
        if (qInfo != null && j != null) {
            ObjectResourceInfo rInfo = rstMap.get(qInfo);
            if (rInfo == null) {
                rInfo = new ObjectResourceInfo();
                rstMap.put(qInfo, rInfo);
            }

            rInfo.addMappingName(j.getColumnInDetail());
        }

        // conditions
        List<MasterDetailLinkValue.Condition> conditions = nLink.getConditions();
        if (qInfo != null && conditions != null && conditions.size() > 0) {
            ObjectResourceInfo rInfo = rstMap.get(qInfo);
            if (rInfo == null) {
                rInfo = new ObjectResourceInfo();
                rstMap.put(qInfo, rInfo);
            }

            for (MasterDetailLinkValue.Condition sc : conditions) {
                rInfo.addMappingName(sc.getColumnInDetail());
            }
        }

        // parameters
        List<MasterDetailLinkValue.Parameter> params = nLink.getParameters();
        // Parameters are the only part recorded without a query. If qInfo is null, each is looked
        // up as a universe parameter; otherwise it is added to the detail query's mapping names,
        // whether or not it is a parameter.
        if (params != null && params.size() > 0) {
            if (qInfo == null) {
                for (MasterDetailLinkValue.Parameter obj : params) {
                    _fill_IfParameter(obj.getParamInDetail(), unv, rstMap);
                }
            } else {
                ObjectResourceInfo rInfo = rstMap.get(qInfo);
                if (rInfo == null) {
                    rInfo = new ObjectResourceInfo();
                    rstMap.put(qInfo, rInfo);
                }

                for (MasterDetailLinkValue.Parameter obj : params) {
                    rInfo.addMappingName(obj.getParamInDetail());
                }
            }
        }

        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "ReferTool#fillSubReferringObject-MDReport.END");
        }
    }

    private void fillSub_ActionApplyToReport(CustomAtomicAction actObj, JetUUniverse unv, String path, Map<QueryInfo, ObjectResourceInfo> rstMap) {
        // Applies only to custom actions of customize type 3 with apply-to type 0; anything else
        // is ignored. Each atomic param is cast to JetRptCusBatchSetParameterActionParam, so the
        // list is expected to hold only that type.
        if (actObj.getCustomizeActionType() == 3
                && actObj.getApplyToType() == 0) {

            if (JRLog.isTrace(7)) {
                JRLog.trace(7, "ReferTool#fillSubReferringObject-BatchSetParamToReport.START");
            }

            AtomicParamArgExp exp = actObj.getApplyTo();
            List<?> params = actObj.getAtomicParams();
            int size = (params != null) ? params.size() : 0;
            for (int i = 0; i < size; i++) {
                JetRptCusBatchSetParameterActionParam param = (JetRptCusBatchSetParameterActionParam) params.get(i);
                exp = param.getParameterName();
                // Only names whose argument expression type is 65541 are read. Such an expression
                // is cast to AtomicParamColArgExp, and its String value is treated as a parameter
                // name.
                if (exp.getArgumentExpType() == 65541) {
                    String pName = (String) ((AtomicParamColArgExp) exp).getValue();
                    _fill_IfParameter(pName, unv, rstMap);
                }
            }

            if (JRLog.isTrace(7)) {
                JRLog.trace(7, "ReferTool#fillSubReferringObject-BatchSetParamToReport.END");
            }
        }
    }

    private void _fill_IfParameter(String pName, JetUUniverse unv, Map<QueryInfo, ObjectResourceInfo> rstMap) {
        // Records pName only when the universe resolves it to a JetUParameter. The key is built
        // from the parameter's data source name with empty query parts and 3 as its last argument,
        // so every parameter of one data source is recorded under keys built from the same values.
        Object o = unv.getAnyResourceByName(pName);
        if (o instanceof JetUParameter) {
            JetUParameter p = (JetUParameter) o;
            String dsName = p.getDatabase().getResourceName();
            QueryInfo qInfo = new QueryInfoImpl("", dsName, "", "", 3);
            ObjectResourceInfo rInfo = rstMap.get(qInfo);
            if (rInfo == null) {
                rInfo = new ObjectResourceInfo();
                rstMap.put(qInfo, rInfo);
            }

            rInfo.addMappingName(pName);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void fillSub_AllInMode(JetRptMode mode, Set<Object> loopedObj, JetUUniverse unv, String path, Map<QueryInfo, ObjectResourceInfo> rstMap) {
        // Each child of the mode is cast to RptRenderer. For every event of every renderer, the
        // referenced action is expanded into atomic actions, and those with atomic type 4 are cast
        // to CustomAtomicAction and passed on. loopedObj is checked before each action and each
        // atomic action, so one shared across renderers or modes is processed once.
        List<JetObject> renders = mode.getChildren();
        if (renders.isEmpty()) {
            return;
        }

        for (JetObject o : renders) {
            RptRenderer render = (RptRenderer) o;
            Vector eaItems = render.getSupportEvents();
            int size = (eaItems == null) ? 0 : eaItems.size();
            for (int i = 0; i < size; i++) {
                RptEventToActionItem item = (RptEventToActionItem) eaItems.get(i);
                RptAction act = item.getRefAction();
                if (act != null && !loopedObj.contains(act)) {
                    loopedObj.add(act);

                    // all atomic actions
                    RptAtomicAction[] atomics = act.expandAndGetAllAtomicAction();
                    if (atomics != null && atomics.length != 0) {
                        for (RptAtomicAction atomic : atomics) {
                            if (!loopedObj.contains(atomic)) {
                                loopedObj.add(atomic);
                                if (atomic.getAtomicType() == 4) {
                                    fillSub_ActionApplyToReport((CustomAtomicAction) atomic, unv, path, rstMap);
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    private Vector getReferringObjectFromDataContainer(JetUUniverse universe, IDataContainer obj) {
        // Runs three steps in a fixed order. The report set logic lists the queries and resources
        // the container uses, then fillSubReferringObject adds those reached through subreports,
        // links and mode actions, and fillReferringObjectFromResMap turns the merged map into
        // universe objects. The conversion must run last, or entries added by the second step
        // would be missed.
        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "ReferTool#getReferringObjectFromDataContainer, universe=" + universe + ",IDC =" + obj + ". START");
        }

        Map<QueryInfo, ObjectResourceInfo> map = ObjectLogicFactory.getReportSetLogic().getUsedQueryResouces(universe, (JetObject) obj, false);

        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "ReferTool#getReferringObjectFromDataContainer, universe=" + universe + ",IDC =" + obj + ". 1/3");
        }

        fillSubReferringObject(universe, obj, map);

        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "ReferTool#getReferringObjectFromDataContainer, universe=" + universe + ",IDC =" + obj + ". 2/3");
        }

        Vector result = new Vector();
        fillReferringObjectFromResMap(universe, map, result);

        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "ReferTool#getReferringObjectFromDataContainer, universe=" + universe + ",IDC =" + obj + ". 3/3(END)");
        }

        return result;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void fillReferringObjectFromResMap(JetUUniverse unv, Map<QueryInfo, ObjectResourceInfo> map, Vector results) {
        // Converts each map entry into universe objects. When the entry's data source is a known
        // database, business-logic column names are looked up by display name in the named
        // business view, falling back to the database's custom measures, and the view itself is
        // added. Mapping names are then resolved through getRefEntitiesByNames, followed by the
        // tables of any JetUField found and the queriable named by the query name. Otherwise,
        // mapping names are looked up across the whole universe. Results are appended as found, so
        // one object can appear more than once.
        Iterator<Map.Entry<QueryInfo, ObjectResourceInfo>> eIt = map.entrySet().iterator();

        // The trace buffer exists only when level 7 tracing is on. Its text is written and cleared
        // at the end of each entry.
        StringBuilder msgSb = null;
        if (JRLog.isTrace(7)) {
            msgSb = new StringBuilder();
        }

        while (eIt.hasNext()) {
            Map.Entry<QueryInfo, ObjectResourceInfo> e = eIt.next();
            QueryInfo qInfo = e.getKey();
            ObjectResourceInfo info = e.getValue();

            // blcolumn names, handle businessview
            List<String> names = info.getBlColumnName();
            JetUDatabase database = unv.getDatabase(qInfo.getDatasourceName());
            if (database != null) {
                UnifiedBusinessView bv = database.getBusinessView(qInfo.getBLName());
                for (String qdn : names) {
                    Object o = null;
                    if (bv != null) {
                        o = bv.getByDisplayName(qdn);
                    }

                    if (o == null) {
                        o = database.getCustomMeasure(qdn);
                    }

                    if (o != null) {
                        results.add(o);

                        if (msgSb != null) {
                            msgSb.append("{").append(qdn).append("}");
                        }
                    }
                }

                // The business view is added even when none of its column names resolved.
                if (bv != null) {
                    results.add(bv);
                }

                // mapping names
                names = info.getMappingName();
                Vector refEntities = getRefEntitiesByNames(database, names);
                if (msgSb != null) {
                    msgSb.append("{").append(names).append("}");
                }

                results.addAll(refEntities);
                // Fields bring their owning tables along, so a report that uses a column also
                // depends on that column's table.
                Vector refTables = getReferringTableInJetUField(refEntities);
                results.addAll(refTables);
                JetUQueriable q = database.getQueriableByResourceName(qInfo.getQueryName());
                if (q != null) {
                    results.add(q);
                }
            } else {
                names = info.getMappingName();
                for (String name : names) {
                    JetUResourceEntity entity = unv.getAnyResourceByName(name);
                    if (entity != null) {
                        results.add(entity);

                        if (msgSb != null) {
                            msgSb.append("{").append(names).append("}");
                        }
                    }
                }
            }

            if (msgSb != null) {
                JRLog.trace(7, "ReferringObject.ITEM(" + qInfo + ")->(" + msgSb + ")");
                msgSb.setLength(0);
            }
        }
    }

    private Vector getRptReferringObj(JetUUniverse universe, RefReport refRpt) {
        // Same three-step scan as getReferringObjectFromDataContainer, but rooted at the report's
        // loaded object and using the root variant of the walk. That variant also handles custom
        // atomic actions found directly in the tree.
        JetObject rootObj = refRpt.getObject();
        String fileName = refRpt.getFileName();
        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "ReferTool#getReferringObjectFromObjectInReport, universe=" + universe + ",ROOT =" + rootObj + ",File=" + fileName + ". START");
        }

        Map<QueryInfo, ObjectResourceInfo> map = ObjectLogicFactory.getReportSetLogic().getUsedQueryResouces(universe, rootObj, false);

        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "ReferTool#getReferringObjectFromObjectInReport, universe=" + universe + ",ROOT =" + rootObj + ",File=" + fileName + ". 1/3");
        }

        fillSubReferringObject(universe, rootObj, map);

        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "ReferTool#getReferringObjectFromObjectInReport, universe=" + universe + ",ROOT =" + rootObj + ",File=" + fileName + ". 2/3");
        }

        Vector result = new Vector();
        fillReferringObjectFromResMap(universe, map, result);

        if (JRLog.isTrace(7)) {
            JRLog.trace(7, "ReferTool#getReferringObjectFromObjectInReport, universe=" + universe + ",ROOT =" + rootObj + ",File=" + fileName + ". 3/3(END)");
        }

        return result;
    }


    /**
     * @param procedure ,JetUProcedure
     * @return Vector of which referred by @param procedure
     */
    private Vector getReferringObj(JetUProcedure procedure) {
        // Procedure fields are dependencies as they are. Procedure parameters contribute only
        // their names, which are resolved in the procedure's database to whatever resource carries
        // each name. Any other child is logged as an error and skipped.
        Vector result = new Vector();
        Vector paraNames = new Vector();

        Enumeration children = procedure.getChildrenEnumeration();
        while (children.hasMoreElements()) {
            JetObject child = (JetObject) children.nextElement();
            if (child instanceof JetUProcField) {
                result.add(child);
            } else if (child instanceof JetUProcParameter) {
                JetUProcParameter uProcPara = (JetUProcParameter) child;
                paraNames.add(uProcPara.name.get());
            } else {
                if (logger.isErrorEnabled()) {
                    logger.error("UNKNOWN TYPE IN JetUProcedure: " + procedure);
                }
            }
        }

        //get parameter
        Vector paras = this.getRefEntitiesByNames(procedure.getDatabase(), paraNames);
        result.addAll(paras);
        return result;
    }

    /**
     * @param uSummary
     * @return Vector of which directly referred by uSummary
     */
    private Vector getReferringObjOfSum(JetUSummary uSummary) {
        // The three lists are merged and passed to getRefEntitiesByNames, which casts every
        // element to String, so they hold names. Names that resolve to nothing are dropped.
        Vector refDbFld = uSummary.getRefDbFld();
        Vector refFormuFld = uSummary.getRefFormuFld();
        Vector refParamFld = uSummary.getRefParamFld();

        Vector result = new Vector();
        result.addAll(refDbFld);
        result.addAll(refFormuFld);
        result.addAll(refParamFld);

        result = getRefEntitiesByNames(uSummary.getDatabase(), result);
        return result;
    }

    /**
     * @param uFileQuery
     * @return Vector of which, directly referred by uFileQuery
     */
    private Vector getReferringObj(JetUFileQuery uFileQuery) {
        // The query's own fields come first, followed by the resources whose mapping names DbTools
        // finds in the raw SQL text, resolved in the query's database.
        Vector result = new Vector();
        result.addAll(uFileQuery.getFields());

        String sql = uFileQuery.getSQLString();
        JetUDatabase udb = uFileQuery.getDatabase();
        Vector paraNames = DbTools.getMappingNamesInRawSql(sql);
        Vector uParameters = getRefEntitiesByNames(udb, paraNames);

        result.addAll(uParameters);
        return result;
    }

    /**
     * @param uPara
     * @return Vector which @param uPara refers
     */
    private Vector getReferringObj(JetUParameter uPara) {
    	// A parameter depends on its display columns and its binding column. The display list is
    	// cloned first, as a shallow Vector copy, so adding the binding column does not change the
    	// Vector returned by getColumns. A null or empty binding column is left out.
    	ParamDesc paramDesc = uPara.getParamDesc();
    	String bindingCol = paramDesc.getColumn();
    	Vector displayCol = paramDesc.getColumns();
   	
    	 
    	 Vector result=(Vector) displayCol.clone();

    	 if(bindingCol !=null && !bindingCol.isEmpty()){
    		 result.add(bindingCol);
    	 }
    	 
        result = getRefEntitiesByNames(uPara.getDatabase(),result);
        return result;
    }


    /**
     * @param hds
     * @return all children of hds
     */
    private Vector getReferringObj(JetUHierDataSource hds) {
        // Every child of a hierarchical data source is a dependency, in child order.
        Enumeration children = hds.getChildrenEnumeration();
        Vector result = new Vector();
        while (children.hasMoreElements()) {
            result.add(children.nextElement());
        }
        return result;
    }

    /**
     * @param uHDSTable,HDSTable's parent maybe Hierarchy
     * @return All children of the @param uHDSTable
     */
    private Vector getReferringObj(JetUHDSTable uHDSTable) {
        // Same as for a hierarchical data source: every child, in child order.
        Enumeration children = uHDSTable.getChildrenEnumeration();
        Vector result = new Vector();
        while (children.hasMoreElements()) {
            result.add(children.nextElement());
        }
        return result;
    }

    /**
     * @param uQuery
     * @return Vector of which would has influence on uQuery, includes Join, Query Filter Setting, Query Fields
     *         Calculator Fields, Table, Parameters in Calculator fields.
     */
    private Vector getReferringObj(JetUQuery uQuery) {
        // A query built on another query, detected by its first DB field being a
        // JetURefQueryField, depends only on that referenced query and its own DB fields, and the
        // method returns early; only the first field is examined. Otherwise the result
        // concatenates, in order: underlying fields, formulas, source tables and views, filter
        // references, union queries, condition parameters and join columns. Duplicates are kept.
        Vector result = new Vector();
        Vector dbFields;
        // reference query when this query consists of refrences to other query.
        dbFields = uQuery.getDBFields();
        if (dbFields != null && dbFields.size() > 0) {
            JetUQueryField qryField = (JetUQueryField) dbFields.elementAt(0);
            if (qryField instanceof JetURefQueryField) {
                JetURefQueryField refField = ((JetURefQueryField) qryField);
                result.add(refField.getRefQuery());
                result.addAll(dbFields);
                return result;
            }
        }

        // fields，formula,table
        Vector uFields = convertJetUQueryFieldToJetUField(dbFields);
        // convertJetUQueryFieldToJetUField maps each query field to its underlying universe field,
        // or, for a computed column, to the entities its expression names.
        Vector tables = this.getReferringTableInQuery(uQuery);
        Vector formulae = uQuery.getFormulas();
        // Formula query fields are replaced by the JetUFormula each one wraps.
        formulae = convertJetUFmlQueryFieldToJetUFormula(formulae);

        //filter setting
        Vector entityInFilter = this.getReferringInQueryFilter(uQuery);
        Vector unionQry = this.getReferringInQueryUnion(uQuery);

        //condition
        Vector conditions = this.getReferringInQueryCondition(uQuery);

        //join
        Vector fieldsInJoin = this.getReferringInQueryJoin(uQuery);

        //combine all refence objects into result.
        result.addAll(uFields);
        result.addAll(formulae);
        result.addAll(tables);
        result.addAll(entityInFilter);
        result.addAll(unionQry);
        result.addAll(conditions);
        result.addAll(fieldsInJoin);

        return result;
    }

    private void addReferenceSrc(Vector result, String databaseName, JetUUniverse universe, Vector des) {
        int iLen = des.size();
        for (int i = 0; i < iLen; i++) {
            DataElementInfo de = (DataElementInfo) des.get(i);
            String mappingName = de.getRefMappingName();
            JetUTreeNode node = universe.getResourceByName(databaseName, null, mappingName);
            if (node != null && !result.contains(node)) {
                result.add(node);
            }
        }
    }

    /**
     * Depth first: a category's own details are appended before those of its subcategories. The
     * same ret Vector is filled and returned, so a caller can pass a non-empty Vector to extend
     * it.
     */
    public Vector getDetails(CategoryInfo category, Vector ret) {
        DTInformation[] dtis = category.getDetails();
        if (dtis != null) {
            int iLen = dtis.length;
            for (int i = 0; i < iLen; i++) {
                ret.add(dtis[i]);
            }
        }
        CategoryInfo[] categoryInfo = category.getCategories();
        if (categoryInfo != null) {
            int iLen = categoryInfo.length;
            for (int i = 0; i < iLen; i++) {
                getDetails(categoryInfo[i], ret);
            }
        }
        return ret;
    }

    /**
     * Same depth-first order as getDetails, collecting aggregations into the caller's Vector.
     */
    public Vector getAggregations(CategoryInfo category, Vector ret) {
        AggregationInfo[] meas = category.getAggregations();
        if (meas != null) {
            int iLen = meas.length;
            for (int i = 0; i < iLen; i++) {
                ret.add(meas[i]);
            }
        }
        CategoryInfo[] categoryInfo = category.getCategories();
        if (categoryInfo != null) {
            int iLen = categoryInfo.length;
            for (int i = 0; i < iLen; i++) {
                getAggregations(categoryInfo[i], ret);
            }
        }
        return ret;
    }

    /**
     * Same depth-first order as getDetails, collecting groups into the caller's Vector.
     */
    public Vector getGroup(CategoryInfo category, Vector ret) {
        GroupInfo[] dims = category.getGroups();
        if (dims != null) {
            int iLen = dims.length;
            for (int i = 0; i < iLen; i++) {
                ret.add(dims[i]);
            }
        }
        CategoryInfo[] categoryInfo = category.getCategories();
        if (categoryInfo != null) {
            int iLen = categoryInfo.length;
            for (int i = 0; i < iLen; i++) {
                getGroup(categoryInfo[i], ret);
            }
        }
        return ret;
    }

    /**
     * Pre-order: each category is added before its subcategories, so when ret starts empty its
     * first element is the starting category.
     */
    public Vector getCategory(CategoryInfo category, Vector ret) {
        ret.add(category);
        CategoryInfo[] categoryInfo = category.getCategories();
        if (categoryInfo != null) {
            int iLen = categoryInfo.length;
            for (int i = 0; i < iLen; i++) {
                getCategory(categoryInfo[i], ret);
            }
        }
        return ret;
    }

    /**
     * @param uQuery
     * @return All the tables&views which @param uQuery refer, includes JetUTable in PsqlTable,
     *         JetUView in PsqlTable, and table which referred
     *         by Table of Join.
     */
    private Vector getReferringTableInQuery(JetUQuery uQuery) {
        // Each table in the parsed SQL is matched to a table or view by its mapping name. Tables
        // with no match in the database are skipped.
        JetUDatabase udb = uQuery.getDatabase();

        Vector result = new Vector();
        Vector psqlTables = uQuery.psqlQuery.vTables;
        for (int i = 0; i < psqlTables.size(); i++) {
            PsqlTable psqlTable = (PsqlTable) psqlTables.get(i);
            JetUTableView tableView = udb.GetTableOrViewByResourceName(psqlTable.mappingName);
            if (tableView != null)
                result.add(tableView);
        }
        return result;
    }

    /**
     * @param uQuery
     * @return the uObjects which are referred by uQuery's Join setting. So we might use uQuery because
     *         Join Setting to connect between 2 tables.
     */
    private Vector getReferringInQueryJoin(JetUQuery uQuery) {
        // Both ends of every join contribute their column mapping names, skipping null or empty
        // ones. The database lookup runs only when at least one name was found; otherwise an empty
        // Vector is returned.
        Vector mappingNames = new Vector();
        Vector join = uQuery.psqlQuery.vPsqlJoin;
        if (join != null) {
            for (int i = 0; i < join.size(); i++) {
                PsqlJoin sqlJoin = (PsqlJoin) join.get(i);
                String fromMappingName = sqlJoin.getColumnFrom().getMappingName();
                String toMappingName = sqlJoin.getColumnTo().getMappingName();
                if (fromMappingName != null && (!fromMappingName.equals("")))
                    mappingNames.add(fromMappingName);
                if (toMappingName != null && (!toMappingName.equals("")))
                    mappingNames.add(toMappingName);
            }
        }

        Vector entities = new Vector();
        if (mappingNames.size() > 0)
            entities = getRefEntitiesByNames(uQuery.getDatabase(), mappingNames);

        return entities;
    }

    /**
     * @param uQuery
     * @return the uObjects which are referred as parameters in uQuery's Condition. i.e. if
     *         uQuery contains a Table T1 , sql statement is like:"select * from T1 where column1
     *         =
     *         @Parameters1", so uQuery maybe shall be affected by Parameter1 .
     */
    private Vector getReferringInQueryCondition(JetUQuery uQuery) {

        // Only the first name DbTools reports for each condition string is used, since it is asked
        // once per condition. Conditions with no name, or null entries, add nothing.
        Vector selCols = uQuery.psqlQuery.getSelColsVector();
        Vector conditionNames = new Vector();

        for (int i = 0; i < selCols.size(); i++) {
            PsqlSelColumn selCol = (PsqlSelColumn) selCols.get(i);
            Vector conditions = selCol.vConditions;
            for (int j = 0; j < conditions.size(); j++) {
                String condition = (String) conditions.get(j);
                if (condition != null) {
                    StringBuffer conBuff = new StringBuffer(condition);
                    StringBuffer strbefore = new StringBuffer();
                    String name = DbTools.getFirstParameterNameInString(conBuff, strbefore);
                    if (name != null) {
                        conditionNames.add(name);
                    }
                }
            }
        }

        Vector result = new Vector();
        if (conditionNames.size() > 0) {
            result = getRefEntitiesByNames(uQuery.getDatabase(), conditionNames);
        }

        return result;
    }


    /**
     * @param uQuery
     * @return Vector of Query objects which are referred by this uQuery, for Multi-Query uses the
     *         multi sql sentence's unions.
     */
    private Vector getReferringInQueryUnion(JetUQuery uQuery) {
        // Each union names another query, looked up among the database's queriables by resource
        // name. The lookups are added in union order.
        Vector unions = uQuery.psqlQuery.vUnion;
        Vector result = new Vector();
        JetUDatabase udb = uQuery.getDatabase();
        for (int i = 0; i < unions.size(); i++) {
            PsqlUnion union = (PsqlUnion) unions.get(i);
            String unionName = union.getUnionQuery();
            result.add(udb.getQueriableByResourceName(unionName));
        }
        return result;
    }

    /**
     * @param uQuery
     * @return the uObjects which are referred By uQuery's Filter Setting.
     */
    private Vector getReferringInQueryFilter(JetUQuery uQuery) {
        // Gathers mapping names from the query's search conditions. A multi-expression is split
        // into sub-expressions, and each is rendered to text and parsed separately; a single
        // expression is rendered and parsed as a whole. A ConditionException is logged and drops
        // only the search-condition part, and the AND expression below is still processed.
        Vector allMappingNames = new Vector();
        Vector result = new Vector();
        JetUDatabase udb = uQuery.getDatabase();

        IExpression exp = uQuery.psqlQuery.getSearchConditionGroups();
        if (exp != null) {
            try {
                IExpression[] subExps = null;
                if (exp instanceof IUnCheckedMultiExpression) {
                    subExps = ExpressionToolKit.getSubExpsofMultiExp((IUnCheckedMultiExpression) exp);
                    for (int i = 0; i < subExps.length; i++) {
                        String expStr = subExps[i].getStringValue(true);
                        Vector tempMapName = parseStatement(expStr, udb);
                        for (int j = 0; j < tempMapName.size(); j++) {
                            allMappingNames.add(tempMapName.get(j));
                        }
                    }
                } else {
                    String sExp = exp.getStringValue(true);
                    allMappingNames = parseStatement(sExp, udb);
                }
                Vector entitiesInExp = getRefEntitiesByNames(udb, allMappingNames);
                result.addAll(entitiesInExp);
            } catch (ConditionException e) {
                if (logger.isErrorEnabled()) {
                    logger.error(e.getMessage());
                }
            }
        }


        // A non-empty AND expression is scanned for parameter names with resolveParaString.
        String sAndExp = uQuery.psqlQuery.sAndExpression;
        if (sAndExp != null && (!sAndExp.equals(""))) {
            allMappingNames = resolveParaString(sAndExp);
        }
        Vector entitiesInAndExp = getRefEntitiesByNames(udb, allMappingNames);
        result.addAll(entitiesInAndExp);
        return result;
    }

    /**
     * @param uFields
     * @return the tables of the JetUFields in uFields
     */
    private Vector getReferringTableInJetUField(Vector uFields) {
        // Only JetUField entries have an owning table. Other entry types are ignored, and fields
        // with no table add nothing.
        Vector result = new Vector();
        for (int i = 0; i < uFields.size(); i++) {
            if (uFields.elementAt(i) instanceof JetUField) {
                JetUField uField = (JetUField) uFields.elementAt(i);
                JetUTableView tableView = uField.getTable();
                if (tableView != null)
                    result.add(tableView);
            }
        }
        return result;
    }

    /**
     * @param uTable
     * @return the uFields of uTable
     */
    private Vector getReferringObj(JetUTable uTable) {
        // A table's dependencies are its fields.
        return uTable.getFields();
    }

    /**
     * @param uTableView
     * @return the uFields of uTableView
     */
    private Vector getReferringObj(JetUTableView uTableView) {
        return uTableView.getFields();
    }


    /**
     * @param uds
     * @return uFields of uds and parameters which might have influence on uds.
     */
    private Vector getReferringObj(JetUUserDataSource uds) {
        //get Fields
        Vector result = new Vector();
        // A user data source depends on its fields plus the resources named in its parameter
        // string, resolved in its database.
        Vector fields = uds.getFields();
        //get paras
        String parameter = uds.getParameter();
        Vector names = new Vector();
        names = resolveParaString(parameter);
        Vector parasInUDS = getRefEntitiesByNames(uds.getDatabase(), names);

        result.addAll(fields);
        result.addAll(parasInUDS);
        return result;
    }

    private Vector resolveParaString(String strParameter) {
        // Keeps asking DbTools for the next parameter name from the same buffer pair, collecting
        // each one until it returns null. The result keeps the order found and may contain
        // repeats.
        Vector result = new Vector();
        StringBuffer strTemp = new StringBuffer(strParameter);
        StringBuffer strBefore = new StringBuffer();
        String strName = null;
        while ((strName = DbTools.getFirstParameterNameInString(strTemp, strBefore)) != null) {
            result.add(strName);
        }
        return result;
    }


    /**
     * @param uFormula
     * @return uObjects which must be refered by so that uFormula could calculate
     */
    private Vector getReferringObj(JetUFormula uFormula) {
        // Same as for a summary: the referenced field, formula and parameter names are merged and
        // resolved in the formula's database.
        Vector refDbFld = uFormula.getRefDbFld();
        Vector refFormuFld = uFormula.getRefFormuFld();
        Vector refParamFld = uFormula.getRefParamFld();

        Vector result = new Vector();
        result.addAll(refDbFld);
        result.addAll(refFormuFld);
        result.addAll(refParamFld);

        result = getRefEntitiesByNames(uFormula.getDatabase(), result);
        return result;
    }

    private Vector convertJetUQueryFieldToJetUField(Vector queryFields) {
        // Computed-column fields expand to the entities named in their expression, and field query
        // fields to their referenced JetUField when it is set. Any other field type is logged and
        // skipped.
        JetUQueryField qryField = null;
        Vector convertedFields = new Vector();

        for (int i = 0; i < queryFields.size(); i++) {
            qryField = (JetUQueryField) queryFields.elementAt(i);
            if (qryField instanceof JetUCompColQueryField) {
                Vector includeFields = getReferingObj((JetUCompColQueryField) qryField);
                convertedFields.addAll(includeFields);
            } else if (qryField instanceof JetUFldQueryField) {
                JetUFldQueryField fldQueryField = (JetUFldQueryField) qryField;
                JetUField uField = fldQueryField.getRefField();
                if (uField != null)
                    convertedFields.add(uField);
            } else {
                if (logger.isErrorEnabled()) {
                    Exception e = new Exception("\n!!!WARNING: Unknown JetUQueryField: " + qryField);
                    logger.error(e);
                }
            }
        }
        return convertedFields;
    }


    private Vector getReferingObj(JetUCompColQueryField field) {
        // A computed column's expression is parsed for table-qualified columns, backtick-quoted
        // mapping names and @ parameters, and the names found are resolved in the field's
        // database.
        JetUDatabase udb = field.getDatabase();
        String expression = field.getExpression();
        Vector fieldNames = parseStatement(expression, udb);
        return getRefEntitiesByNames(udb, fieldNames);
    }

    /**
     * @param expression , an expression like "sum(@StringFld= top) "
     * @return all the mapping names included Fields mapping name、Table mapping name、Parameter
     *         name
     */
    private Vector parseStatement(String expression, JetUDatabase udb) {
        // Scans the expression once, left to right, and returns the names in source order. A null
        // expression gives an empty Vector, and text outside the recognised forms is ignored.
        Vector mappingNames = new Vector();
        if (expression == null) {
            return mappingNames;
        }
        
        
        // 1: $TableResourceName1.$FieldResourceName1 2: `$Mapping Name1`
        // same as 1:$ParameterName1 2:"$Parameter Name1"
        int expLength = expression.length();
        StringBuffer stringbuffer = new StringBuffer();
        for (int j = 0; j < expLength; ) {
            char c = expression.charAt(j++);
            switch (c) {
                // Character 46 is '.' and 58 is ':'. Either one starts a column reference, whose
                // table part is the identifier just before the separator.
                case 46:
                case 58:
                    if (j < expLength) {
                        char c1 = expression.charAt(j);
                        stringbuffer.setLength(0);
                        // A backtick right after the separator starts a quoted mapping name, taken
                        // verbatim up to the closing backtick. For example, a dot followed by
                        // Order Date wrapped in backticks adds Order Date. An unterminated quote
                        // adds nothing.
                        if (c1 == 96)//'`' //mapping name
                        {
                            j++;
                            for (; j < expLength; j++) {
                                char c2 = expression.charAt(j);
                                if (c2 == '`') {
                                    mappingNames.add(stringbuffer.toString());
                                    break;
                                }
                                stringbuffer.append(c2);
                            }

                            continue;
                        }
                        int k = j;
                        // The table name is the identifier just before the separator. For
                        // "T1.col" and for "sum(T1.col" it is "T1".
                        int s = k - 1;
                        // Worked trace for sum(T1.col): at the dot, j and k are 7 and s starts at
                        // 6. It backs over the 1 and the T to 4 and stops at the parenthesis at
                        // index 3, so tableName is substring(4, 6), which is T1. The s > 0 guard
                        // keeps charAt(s - 1) in range when the table name starts the string.
                        while (s > 0 && (Character.isLetterOrDigit(expression.charAt(s - 1)) || expression.charAt(s - 1) == '_')) {
                            s--;
                        }
                        String tableName = expression.substring(s, k - 1); // notes for j++
                        // The column name is read from just after the separator. A digit in the
                        // first position ends it at once, so for 3.14 no column is read and
                        // nothing is added.
                        for (; j < expLength; j++) {
                            char c3 = expression.charAt(j);
                            // an identifier: letters, digits and '_', not starting with a digit
                            if (((j == k) && (c3 >= '0') && (c3 <= '9'))
                                    || (((c3 < 'a') || (c3 > 'z')) && ((c3 < 'A') || (c3 > 'Z')) && (c3 != '_') && ((c3 < '0') || (c3 > '9')))) {
                                break;
                            }
                            stringbuffer.append(c3);
                        }
                        //add a field
                        if (stringbuffer.length() > 0) {

                            String colName = stringbuffer.toString();
                            String fldMappingName = null;
                            // The table part is matched by resource name under the database's
                            // connection, the column is matched by field name, and the field's
                            // resource name is what gets recorded. When either lookup fails, the
                            // bare column text is kept and the miss is logged, so callers still
                            // get a name to try.
                            String cnnName = udb.getConnection().name.get();
                            JetUTableView tblView = udb.GetTableOrViewByResourceName(cnnName, tableName);
                            JetUField uField = null;
                            if (tblView != null && (uField = tblView.getFieldByFieldName(colName)) != null) {
                                fldMappingName = uField.getResourceName();
                            }

                            if (fldMappingName != null && fldMappingName.length() > 0) {
                                mappingNames.add(fldMappingName);
                            } else {
                                mappingNames.add(stringbuffer.toString());
                                if (logger.isErrorEnabled()) {
                                    logger.error(new RefResourceException("Can't find JetUField: " + tableName + "." + colName + " in UDB" + udb.getResourceName()));
                                }
                            }
                            // Leaves the switch, not the scan. Scanning resumes at the character
                            // that ended the column, as in the trace above, where it resumes at
                            // the closing parenthesis.
                            break;
                        }
                    }
                    continue;
                case 64:// '@'
                    if (j < expLength) {
                        char c1 = expression.charAt(j);
                        stringbuffer.setLength(0);
                        // After @, a double quote starts a quoted parameter name taken verbatim to
                        // the closing quote, so @"Start Date" gives Start Date. Otherwise an
                        // identifier follows: @P_1 gives P_1, while @1x gives nothing because it
                        // starts with a digit.
                        if (c1 == 34)//'"'
                        {
                            j++;
                            for (; j < expLength; j++) {
                                char c2 = expression.charAt(j);
                                if (c2 == '"') {
                                    mappingNames.add(stringbuffer.toString());
                                    break;
                                }
                                stringbuffer.append(c2);
                            }

                            continue;
                        }
                        int k = j;
                        for (; j < expLength; j++) {
                            char c3 = expression.charAt(j);
                            if (((j == k) && (c3 >= '0') && (c3 <= '9'))
                                    || (((c3 < 'a') || (c3 > 'z')) && ((c3 < 'A') || (c3 > 'Z')) && (c3 != '_') && ((c3 < '0') || (c3 > '9')))) {
                                break;
                            }
                            stringbuffer.append(c3);
                        }

                        if (stringbuffer.length() > 0)
                            mappingNames.add(stringbuffer.toString());
                    }
                    continue;
            }
        }

        return mappingNames;
    }


    /**
     * Just give vector of mapping names needed to translate to vector of UObjects
     * notes: UObjects can be UFormula, UField of Field type, UTable, UParameter, UView
     *
     * @param names the vector of mapping names
     * @return vector of field name specified by mapping names in fieldNames
     */
    private Vector getRefEntitiesByNames(JetUDatabase udb, List names) {
        // Resolves each name by trying, in order, the database's resources, its queries, its
        // queriables, and finally the fields of each queriable in turn. For fields, the first
        // queriable owning a field with that resource name wins, and a field query field is
        // replaced by the universe field it refers to. Names found nowhere are dropped silently,
        // so the result can be shorter than names, and repeated names give repeated entries. Every
        // element of names must be a String.
        Vector result = new Vector();
        Object entity = null;

        for (int i = 0; i < names.size(); i++) {
            String name = (String) names.get(i);

            //查找本UDB中的文件,向上查找
            entity = udb.getResourceByName(name);
            if (entity == null) {
                entity = udb.GetQueryByResourceName(name);
            }
            if (entity == null) {
                entity = udb.getQueriableByResourceName(name);
            }
            if (entity == null) {
                Vector queriables = udb.getQueriables();
                for (int j = 0; j < queriables.size(); j++) {
                    JetUQueriable queriable = (JetUQueriable) queriables.get(j);
                    entity = queriable.getFieldByResourceName(name);

                    if (entity != null) {
                        if (entity instanceof JetUFldQueryField) {
                            entity = ((JetUFldQueryField) entity).getRefField();
                        }

                        break;
                    }
                }
            }

            if (entity != null) {
                result.add(entity);
            }
        }

        return result;
    }

    private Vector convertJetUFmlQueryFieldToJetUFormula(Vector formulaFields) {
        // Each formula query field is replaced by its wrapped JetUFormula. Every element must be a
        // JetUFmlQueryField, or the cast throws ClassCastException.
        Vector result = new Vector();
        for (int i = 0; i < formulaFields.size(); i++) {
            JetUFmlQueryField uFmlQueryField = (JetUFmlQueryField) formulaFields.elementAt(i);
            result.add(uFmlQueryField.getFormula());
        }
        return result;
    }

    private JetObject getReportNode(String path, String rptFileName) {
        // Creates a new RefReport node for the file under that path rather than finding an
        // existing one.
        return new RefReport(path, rptFileName);
    }

    public Vector convertReferObjectToJetObject(Vector refObjs, JetUDatabase udb, JUnifiedBusinessView ubv) {

        // Converts stored references back to live objects, in order. A reference that cannot be
        // resolved is logged and left out, so the result can be shorter than refObjs.
        Vector result = new Vector();
        for (int i = 0; i < refObjs.size(); i++) {
            ReferObject refObj = (ReferObject) refObjs.elementAt(i);
            JetObject corrObj = null;
            try {
                corrObj = refObjectToJetObject(refObj, udb, ubv);
            } catch (RefResourceException e) {
                if (logger.isErrorEnabled()) {
                    logger.error("", e);
                }
                continue;
            }
            result.add(corrObj);
        }
        return result;
    }

    /**
     * @param refObj
     * @param udb
     * @return a correspondent JetObject in udb of refObj
     */
    private JetObject refObjectToJetObject(ReferObject refObj, JetUDatabase udb, JUnifiedBusinessView ubv) throws RefResourceException {
        JetObject obj = null;
        // The category predicates are tried in order, and the first match decides the lookup.
        // Reports become a RefReport under the universe's file path; queriables, tables and views
        // are found by resource name; cube items are found through their business view; data
        // sources are found by name in the universe; anything else is found among the database's
        // resources. A null outcome from any branch becomes a RefResourceException.
        if (isReport(refObj)) {
            obj = getReportNode(udb.getUniverse().getFilePath(), refObj.getName());
        } else if (isJetUQueriable(refObj)) {
            obj = (JetObject) udb.getQueriableByResourceName(refObj.getName());
        } else if (isTableOrView(refObj)) {
            String cnnName = udb.getConnection().name.get();
            obj = udb.GetTableOrViewByResourceName(cnnName, refObj.getName());
        } else if (isCubeItem(refObj)) {
            // Type 17 names a business view directly. Other cube items carry a dotted name whose
            // second segment is the view and whose remainder is the element's display name.
            if (refObj.getType() == 17) {
                UnifiedBusinessView bv = udb.getBusinessView(refObj.getName());
                obj = bv;
            } else {
                // Trace for DS.Sales.Region: getQueryNameFromCubeItemName gives Sales and
                // getBLNameFromCubeItemName gives Region, so Region is looked up by display name
                // in view Sales.
                String blName = getBLNameFromCubeItemName(refObj.getName());
                String bvName = getQueryNameFromCubeItemName(refObj.getName());
                UnifiedBusinessView bv = udb.getBusinessView(bvName);
                if (bv != null) {
                    obj = (JetObject) bv.getByDisplayName(blName);
                } else {
                    obj = null;
                }
            }
        } else if (isDataSource(refObj)) {
            // For a data source, the reference name is a database name in the universe, not a
            // resource inside udb.
            String name = refObj.getName();
            JetUUniverse un = udb.getUniverse();
            JetUDatabase db = un.getDatabase(name);
            obj = db;
        } else {
            obj = udb.getResourceByName(refObj.getName());
        }

        if (obj == null) {
            throw new RefResourceException("Not Found Corresponding Object " + refObj.getName() + " in JetUDatabase: " + udb);
        }

        return obj;
    }

    private boolean isDataSource(ReferObject refObj) {
        int type = refObj.getType();
        // Code 20 is the one typeTable gives JetUDatabase.
        if (type == 20) {
            return true;
        } else {
            return false;
        }


    }

    private String getBLNameFromCubeItemName2(String name) {
        String ret = null;
        if (!StringTools.isEmptyStringWithTrim(name)) {
            ret = name.substring(name.indexOf(".") + 1);
            ret = ret.substring(ret.indexOf(".") + 1);
            ret = ret.substring(ret.indexOf(".") + 1);
        }
        return ret;
    }

    private String getQueryNameFromCubeItemName2(String name) {
        String ret = null;
        if (!StringTools.isEmptyStringWithTrim(name)) {
            ret = name.substring(name.indexOf(".") + 1);
            ret = ret.substring(ret.indexOf(".") + 1);
            ret = ret.substring(0, ret.indexOf("."));
        }
        return ret;
    }


    private String getBLNameFromCubeItemName(String name) {
        // Drops everything up to and including the first two dots, so DS.Sales.Region gives Region
        // and DS.Sales.Sub.Region gives Sub.Region. With fewer dots, indexOf returns -1 and
        // substring(0) keeps the remaining text, so A.B gives B. Blank input gives null.
        String ret = null;
        if (!StringTools.isEmptyStringWithTrim(name)) {
            ret = name.substring(name.indexOf(".") + 1);
            ret = ret.substring(ret.indexOf(".") + 1);
        }
        return ret;
    }

    private String getQueryNameFromCubeItemName(String name) {
        // Takes the segment after the first dot, up to the next dot if there is one.
        // DS.Sales.Region gives Sales, A.B gives B, and a name with no dot is returned whole.
        // Blank input gives null.
        String ret = null;
        if (!StringTools.isEmptyStringWithTrim(name)) {
            ret = name.substring(name.indexOf(".") + 1);
            if (ret.indexOf(".") != -1) {
                ret = ret.substring(0, ret.indexOf("."));
            }

        }

        return ret;
    }

    private boolean isCubeItem(ReferObject refObj) {
        // Accepts the codes typeTable gives Group (12), Aggregation (13), Detail (14), Category
        // (16), both business view classes (17), BCFilter (18) and Prefilter (19).
        int type = refObj.getType();
        if ((type != 12)
                && (type != 13)
                && (type != 14)
                && (type != 17)
                && (type != 16)
                && (type != 19)
                && (type != 18)) {
            return false;
        }
        return true;
    }

    /**
     * @param catPath report path
     * @return all the supported report files in the path
     */
    public Vector searchReportByCatPath(String catPath) {
        // Lists only the immediate entries of the folder and keeps those with a supported suffix.
        // The results are bare file names, not paths. A missing path, a plain file or a listing
        // that returns null gives an empty Vector.
        Vector rptFiles = new Vector();
        File dir = new File(catPath);
        String[] files = null;

        if (dir.exists() && dir.isDirectory()) {
            files = dir.list();
        }

        if (files == null) {
            return rptFiles;
        }

        for (int i = 0; i < files.length; i++) {
            String fileName = files[i];
            if (isSupportReportType(fileName)) {
                rptFiles.add(fileName);
            }
        }
        return rptFiles;
    }

    /**
     * @param reportName the name which we want to identify whether it is supported or not
     * @return false - unsupported report type
     */
    public boolean isSupportReportType(String reportName) {
        // Both sides are lower-cased, so matching ignores case: Report.CLS.XML matches .cls.xml,
        // while Report.xml matches no entry.
        for (int i = 0; i < supportReportType.length; i++) {
            String spptRptType = supportReportType[i];
            if (reportName.toLowerCase().endsWith(spptRptType.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Suffix appended to a folder's path and name to form the file that isEverCreatedDB checks
     * for.
     */
    public static final String DB_FILE_SUFFIX = "_ref.script";

    /**
     * @param catPath  the folder path
     * @param catName  the folder name
     * @return if already create a database for the folder
     */
    public boolean isEverCreatedDB(String catPath, String catName) {
        // The parts are joined with no separator, so catPath must already end with one: reports/
        // and sales give reports/sales_ref.script. A directory at that path does not count.
        String fullName = catPath + catName + DB_FILE_SUFFIX;

        File testFile = new File(fullName);
        if (testFile.exists() && testFile.isFile()) {
            return true;
        } else {
            return false;
        }
    }

    //================================RENAME START============================================//

    /**
     * @return Object  the updated,otherwise null
     */
    private Object renameReferredBy(RenameTool renameTool, JetObject renamedObj, JetObject updateObj, String newName, String oldName, Hashtable allOpenReferredReports, boolean isBVContext) {
        //update Formula
        if (updateObj.getClass().equals(JetUFormula.class)) {
            // Branches are tried in order, and most compare the exact runtime class, so a subclass
            // can fall through to a later instanceof branch or to the final else. Each handled
            // branch returns updateObj, or the report node, and null tells renameReferredEntities
            // that nothing was updated. A formula is rewritten in place by RenameTool.
            JetUFormula uFormula = (JetUFormula) updateObj;
            renameTool.updateFormula(uFormula, oldName, newName);
            return updateObj;
        }
        //update UParameter
        else if (updateObj.getClass().equals(JetUParameter.class)) {
            JetUParameter up = (JetUParameter) updateObj;
            // Binding and display columns are compared ignoring case, so a column stored as
            // ORDERID is renamed when oldName is OrderId. The edited Vector is then set back
            // through columns.set.
            if (up.column.get().equalsIgnoreCase(oldName))
                up.column.set(newName);

            Vector v = up.columns.get();
            for (int i = 0; i < v.size(); i++) {
                String colName = (String) v.get(i);
                if (colName != null && colName.equalsIgnoreCase(oldName))
                    v.set(i, newName);
            }
            up.columns.set(v);

            return updateObj;
        } else if (updateObj.getClass().equals(JetUFileQuery.class)) {
            JetUFileQuery uFileQry = (JetUFileQuery) updateObj;
            // When the renamed object is one of this file query's own fields, that field is
            // renamed; any other rename is applied to the query text.
            if (renamedObj instanceof JetUFileQueryField && renamedObj.getParent().equals(uFileQry)) {
                renameTool.updateFileQueryField(uFileQry, oldName, newName);
                return updateObj;
            } else {
                renameTool.updateFileQuery(uFileQry, oldName, newName);
                return updateObj;
            }
        } else if (updateObj.getClass().equals(JetUApeQuery.class)) {
            JetUApeQuery uFileQry = (JetUApeQuery) updateObj;
            // Same split as for JetUFileQuery: the query's own field, or otherwise the query text.
            if (renamedObj instanceof JetUFileQueryField && renamedObj.getParent().equals(uFileQry)) {
                renameTool.updateFileQueryField(uFileQry, oldName, newName);
                return updateObj;
            } else {
                renameTool.updateFileQuery(uFileQry, oldName, newName);
                return updateObj;
            }
        } else if (updateObj.getClass().equals(JetUSummary.class)) {
            JetUSummary uSummary = (JetUSummary) updateObj;
            renameTool.updateSummary(uSummary, oldName, newName);
            return updateObj;
        } else if (updateObj.getClass().equals(JetUQuery.class) ||
                updateObj.getClass().equals(JetUDemandQuery.class)) {

            JetUQuery uQuery = (JetUQuery) updateObj;

            renameReferredByQuery(renameTool, renamedObj, uQuery, oldName, newName);
            return updateObj;
        } else if (updateObj.getClass().equals(JetUUserDataSource.class)
                && ((Object) renamedObj).getClass().equals(JetUParameter.class)) {
            // A user data source is updated only for a parameter rename; other renamed types fall
            // through to the branches below.
            JetUUserDataSource uds = (JetUUserDataSource) updateObj;
            renameTool.updateUDSParameter(uds, oldName, newName);
            return updateObj;
        } else if (updateObj.getClass().equals(JetUProcedure.class)
                && ((Object) renamedObj).getClass().equals(JetUParameter.class)) {
            JetUProcedure uProc = (JetUProcedure) updateObj;
            renameTool.updateProcedureParameter(uProc, oldName, newName);
            return updateObj;
        } else if (updateObj.getClass().equals(Dimension.class)) {
            if (renamedObj instanceof JetUField ||
                    renamedObj instanceof JetUFormula ||
                    renamedObj instanceof JetUFileQueryField ||
                    renamedObj instanceof JetUUDSField ||
                    renamedObj instanceof JetUProcField) {
                // The element's mapping name is changed, and the same rename is applied to the
                // query underneath its business view, so both stay in step. Renames of other kinds
                // change nothing, but the dimension is still returned as updated.
                Dimension dim = (Dimension) updateObj;
                dim.setRefMappingName(newName);
                JetObject jo = dim.getUbv().getQuery();
                this.updateBCParent(renameTool, jo, oldName, newName);
            }
            return updateObj;
        } else if (updateObj.getClass().equals(DetailInfo.class)) {
            if (renamedObj instanceof JetUField ||
                    renamedObj instanceof JetUFormula ||
                    renamedObj instanceof JetUFileQueryField ||
                    renamedObj instanceof JetUUDSField ||
                    renamedObj instanceof JetUProcField) {

                DetailInfo dti = (DetailInfo) updateObj;
                dti.setRefMappingName(newName);
                JetObject jo = dti.getUbv().getQuery();

                this.updateBCParent(renameTool, jo, oldName, newName);
            }
            return updateObj;
        }
        //update query include businessview;
        else if (updateObj instanceof UnifiedBusinessView) {
            // Any business view, including the upgraded subclass, is handled here. Column and
            // table renames are applied to its query, and a renamed queriable is replaced as a
            // table name in that query.
            UnifiedBusinessView bv = (UnifiedBusinessView) updateObj;
            JetUQuery uQuery = bv.getQuery();
            if (renamedObj instanceof JetUField ||
                    renamedObj instanceof JetUFormula ||
                    renamedObj instanceof JetUFileQueryField ||
                    renamedObj instanceof JetUUDSField ||
                    renamedObj instanceof JetUProcField ||
                    renamedObj instanceof JetUTableView) {
                renameReferredByQuery(renameTool, renamedObj, uQuery, oldName, newName);

            } else if (renamedObj instanceof JetUQueriable) {
                uQuery.replaceTabName(oldName, newName);
            }
            return updateObj;
        } else if (updateObj instanceof FilterInfo) {
            FilterInfo filter = (FilterInfo) updateObj;
            // The filter updates every one of its own references to oldName.
            filter.updateReferenceName(oldName, newName);
            return updateObj;
        } else if (updateObj.getClass().equals(Group.class)) {
            if (renamedObj instanceof JetUField ||
                    renamedObj instanceof JetUFormula ||
                    renamedObj instanceof JetUFileQueryField ||
                    renamedObj instanceof JetUUDSField ||
                    renamedObj instanceof JetUProcField) {
                Group grp = (Group) updateObj;
                grp.setRefMappingName(newName);
                JetObject jo = grp.getUbv().getQuery();
                updateBCParent(renameTool, jo, oldName, newName);
            }
            return updateObj;
        } else if (updateObj.getClass().equals(Aggregation.class)) {
            if (renamedObj instanceof JetUField ||
                    renamedObj instanceof JetUFormula ||
                    renamedObj instanceof JetUFileQueryField ||
                    renamedObj instanceof JetUUDSField ||
                    renamedObj instanceof JetUProcField) {
                Aggregation agg = (Aggregation) updateObj;
                agg.setRefMappingName(newName);
                JetObject jo = agg.getUbv().getQuery();
                updateBCParent(renameTool, jo, oldName, newName);
            } else {
                // When a business element is renamed, a customized measure's formula is rewritten
                // and the view's Java formula is regenerated. Any exception from regeneration is
                // ignored, leaving the already updated expression in place.
                if (renamedObj instanceof Group ||
                        renamedObj instanceof Detail ||
                        renamedObj instanceof Aggregation) {
                    Measure m = (Measure) updateObj;
                    if (m.isCustomized()) {
                        JetUFormula uf = m.getJetUFormula();
                        if (uf != null) {
                            String fmlStr = uf.getExpression();
                            JetRptFormula rptFormula = uf.getRptFormula();
                            renameTool.updateFormula(rptFormula, oldName, newName);
                            String newExp = rptFormula.getExpression();
                            uf.setExpression(newExp);
                            try {
                                m.getUbv().generJavaFormula();
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            }
            return updateObj;
        } else if (updateObj.getClass().equals(Detail.class)) {
            if (renamedObj instanceof JetUField ||
                    renamedObj instanceof JetUFormula ||
                    renamedObj instanceof JetUFileQueryField ||
                    renamedObj instanceof JetUUDSField ||
                    renamedObj instanceof JetUProcField) {
                Detail detail = (Detail) updateObj;
                detail.setRefMappingName(newName);
                JetObject jo = detail.getUbv().getQuery();

                updateBCParent(renameTool, jo, oldName, newName);
            }
            return updateObj;
        } else if (updateObj.getClass().equals(UnifiedBusinessView.class)) {
            if (renamedObj instanceof UnifiedBusinessView) {
                UnifiedBusinessView bl = (UnifiedBusinessView) updateObj;
                try {
                    renameTool.updateBusinessLogic(bl, oldName, newName);
                } catch (Exception e) {
                    if (logger.isDebugEnabled())
                        logger.debug("update businessView error. ", e);
                }
            }
            if (renamedObj instanceof JetUField ||
                    renamedObj instanceof JetUFormula ||
                    renamedObj instanceof JetUFileQueryField ||
                    renamedObj instanceof JetUUDSField ||
                    renamedObj instanceof JetUProcField) {
                JetUQuery uQuery = (JetUQuery) ((BusinessView) updateObj).getQuery();
                renameReferredByQuery(renameTool, renamedObj, uQuery, oldName, newName);
            }
            return updateObj;
        } else if (updateObj.getClass().equals(RefReport.class)) {
            // If the report is open, its in-memory object replaces the node's object, so the
            // rename edits the open report rather than only the file.
            RefReport report = (RefReport) updateObj;
            if (allOpenReferredReports.containsKey(report.getFileName())) {
                report.setObject((JetObject) allOpenReferredReports.get(report.getFileName()));
            }

            try {
                renameReferredByReport(renameTool, renamedObj, report, oldName, newName, isBVContext);
            } catch (RefResourceException e) {
                if (logger.isErrorEnabled()) {
                    logger.error("Rename ReferredBy Report failed: " + report);
                }
                // A failed report rewrite is logged and returns null, so the caller does not list
                // the report as updated.
                return null;
            }
            return report;
        } else if (updateObj.getClass().equals(JetUDatabase.class)) {
            // A database rename updates the database itself and then the database name stored in
            // its queries.
            JetUDatabase db = (JetUDatabase) updateObj;
            db.rename(newName);
            renameTool.updateQueryDBName(db, newName);
            return updateObj;
        }

        else {
            // Nothing is renamed here. An error is logged only when updateObj is not the renamed
            // object's parent.
            if (!renamedObj.getParent().equals(updateObj)) {
                if (logger.isErrorEnabled()) {
                    logger.error("UNKNOWN Type To Rename, renamedObj: " + renamedObj + " ,updateObj: " + updateObj);
                }
            }
            return null;
        }
    }

    private void renameReferredByReport(RenameTool renameTool,
                                        JetObject renamedObj, RefReport refRpt,
                                        String oldName, String newName, boolean isBVContext) throws RefResourceException {
        // Picks a replacement kind and a QueryInfo from the renamed object's type, then rewrites
        // every entry matching oldName in the report. The instanceof checks run in order, so
        // queriables, business views and databases are matched before the general
        // JetUResourceEntity case. A report not held in memory is rewritten through its file, and
        // read or write failures become a RefResourceException.
        JetObject panel = refRpt.getObject();
        try {
            int replaceType = -1;
            QueryInfoImpl qInfo = null;

            if (renamedObj instanceof JetUQueriable) {
                replaceType = Replacement.REPLACE_QUERYBVNAME;

                String dsName = ((JetUQueriable) renamedObj).getDatabase().getResourceName();
                qInfo = new QueryInfoImpl("", dsName, oldName);
            } else if (renamedObj instanceof JUnifiedBusinessView) {
                replaceType = Replacement.REPLACE_QUERYBVNAME;
                String dsName = ((JUnifiedBusinessView) renamedObj).getDatabase().getResourceName();
                // A business view is keyed by its old name with 2 as the last argument, while
                // renamed elements use their view's display name in the same form.
                qInfo = new QueryInfoImpl("", dsName, null, oldName, 2);
            } else if (renamedObj instanceof JetUDatabase) {
                replaceType = Replacement.REPLACE_DATASOURCENAME;
                qInfo = new QueryInfoImpl("", oldName);
            } else if ((renamedObj instanceof JetUParameter)
                    || (renamedObj instanceof JetUFormula)
                    || (renamedObj instanceof JetUField)) {
                replaceType = Replacement.REPLACE_FIELDNAME;
                String dsName = ((JetUResourceEntity) renamedObj).getDatabase().getResourceName();
                qInfo = new QueryInfoImpl("", dsName);
            } else if ((renamedObj instanceof Detail || renamedObj instanceof Group || renamedObj instanceof Aggregation)) {
                replaceType = Replacement.REPLACE_ELEMENTNAME;
                String dsName = ((DataElement) renamedObj).getDatabase().getResourceName();
                String bvName = ((DataElement) renamedObj).getUbv().getDisplayName();
                qInfo = new QueryInfoImpl("", dsName, null, bvName, 2);
            } else if (renamedObj instanceof JetUResourceEntity) {
                replaceType = Replacement.REPLACE_FIELDNAME;
                String dsName = ((JetUResourceEntity) renamedObj).getDatabase().getResourceName();
                qInfo = new QueryInfoImpl("", dsName);
            } else {
                // Unsupported renamed types change nothing and are only traced.
                if (renamedObj != null && JRLog.isTrace(4))
                    JRLog.trace(4, "Unsupport renamed object : " + renamedObj.getClass().getName());
                return;
            }

            DataEntry oldEntry = new DataEntryImpl(qInfo, oldName);
            if (panel == null) {
                renameTool.replace(refRpt.getFullName(), oldEntry, newName, replaceType);
            } else {
                renameTool.replace(panel, oldEntry, newName, replaceType);
            }
        } catch (ReadFailureException e) {
            throw new RefResourceException("save report failed: " + refRpt.getFullName());
        } catch (WriteFailureException e) {
            throw new RefResourceException("save report failed: " + refRpt.getFullName());
        }
    }

    /**
     * @param uQuery   , the query to be replaced parameter
     * @param oldName, the old mappingName of rename object
     * @param newName, the new mappingName of rename object
     */
    private void renameReferredByQuery(RenameTool renameTool, JetObject renamedObj, JetUQuery uQuery, String oldName, String newName) {

        // Formula, field and parameter renames compare the exact class, so subclasses other than
        // JetUJsonField go to the later instanceof branches or to the error log.
        if (renamedObj.getClass().equals(JetUFormula.class)) {
            renameTool.updateQueryFormula(uQuery, oldName, newName);
        } else if (renamedObj.getClass().equals(JetUField.class)
                || renamedObj.getClass().equals(JetUJsonField.class)) {
            renameTool.updateQueryField(uQuery, oldName, newName);

        } else if (renamedObj.getClass().equals(JetUParameter.class)) {
            renameTool.updateQueryParameter(uQuery, oldName, newName);
        } else if (renamedObj instanceof JetUTableView
                || renamedObj instanceof JetUTable) {
            renameTool.updateQueryTable(uQuery, oldName, newName);
        } else if (renamedObj instanceof JetUQueriable) {
            // union query
            if (this.isUnion(renamedObj, uQuery)) {
                // A renamed query used as a union gets its union name updated. A host built on
                // reference query fields has its table name replaced. Any other queriable is
                // updated as a subquery.
                renameTool.updateQueryUnion(uQuery, oldName, newName);
            } else {
                Vector dbFields = uQuery.getDBFields();

                if (dbFields != null && dbFields.size() > 0) {
                    JetUQueryField qryField = (JetUQueryField) dbFields.elementAt(0);
                    if (qryField instanceof JetURefQueryField) {
                        uQuery.replaceTabName(oldName, newName);
                        return;
                    }
                }
                renameTool.updateQuerySubquery(uQuery, oldName, newName);
            }
        } else {
            if (logger.isErrorEnabled()) {
                logger.error("Rename ReferredBy JetUQuery, Unknown type: " + renamedObj);
            }
        }
    }

    /**
     * judge whether the union query is a union
     *
     * @param unionQuery , union query
     * @param hostQuery  , host query
     * @return true- u is a union, otherwise not
     */
    private boolean isUnion(JetObject unionQuery, JetUQuery hostQuery) {
        // Only a JetUQuery can be a union. It matches when any union entry of the host names it,
        // compared ignoring case.
        if (!(unionQuery instanceof JetUQuery)) {
            return false;
        }

        JetUQuery unionQry = (JetUQuery) unionQuery;

        Vector unions = hostQuery.psqlQuery.vUnion;
        for (int i = 0; i < unions.size(); i++) {
            PsqlUnion union = (PsqlUnion) unions.get(i);
            if (union.getUnionQuery().equalsIgnoreCase(unionQry.name.get()))
                return true;
        }

        return false;
    }




    //================================RENAME END============================================//

    //========================================= DELETE START===================================//

    /**
     * Verify if @param obj is effected by deleting of editedNode.
     * i.e. the deleting edited node is a Field of Query : select1, and when a JetUFormula
     * contains "@Select1"
     * so this JetUFormula needs verification!
     * we first get type of @param obj, then consult Constants
     */
    public boolean isRequired(JetObject obj, Vector requiredTypes) {
        // Null is never required. Table views are tested by the code of their table type, and all
        // other objects by their exact class through isRequired(Class).
        if (obj == null) {
            return false;
        }
        // table, view or synonym
        if (obj instanceof JetUTableView) {
            return isRequiredTableOrView((JetUTableView) obj, requiredTypes);
        }

        Class cls = obj.getClass();

        return isRequired(cls, requiredTypes);
    }

    private boolean isRequiredTableOrView(JetUTableView tableView, Vector requiredTypes) {
        // An unknown table type counts as a table, as in getType.
        int type = tableView.getTableType();

        if (type == JetUTableView.TYPE_TABLE) {
            return isRequired(1, requiredTypes);
        } else if (type == JetUTableView.TYPE_VIEW) {
            return isRequired(2, requiredTypes);
        } else if (type == JetUTableView.TYPE_SYNONYM) {
            return isRequired(21, requiredTypes);
        } else {
            return isRequired(1, requiredTypes);
        }
    }

    /**
     * @param type, verificating object type
     * @param requiredTypes, the vector of the required Types
     * @return true-required, otherwise unnecessary
     */
    public boolean isRequired(int type, Vector requiredTypes) {
        // requiredTypes holds Integer codes, and contains compares them by value through
        // Integer.equals.
        return requiredTypes.contains(new Integer(type));
    }

    public boolean isRequired(Class cls, Vector requiredTypes) {
        // Unlisted classes are not required. A field class (code 0) is required when any kind of
        // container it can belong to is required.
        Integer correspondType = null;
        try {
            correspondType = getType(cls);
        } catch (RefResourceException e) {
            return false;
        }
        if (correspondType.equals(new Integer(0))) {
            try {
                return isRequiredField(cls, requiredTypes);
            } catch (RefResourceException e) {
                return false;
            }
        }
        return isRequired(correspondType.intValue(), requiredTypes);

    }


    private boolean isRequiredField(Class cls, Vector requiredTypes) throws RefResourceException {
        // Maps each field class to the container codes that hold it: universe, field query,
        // reference query and JSON fields to tables, views and queries (1, 2, 7); procedure fields
        // to 3; file query fields to 4 and 22; user data source fields to 5; HDS fields to 6. For
        // example, a JetUUDSField is required when requiredTypes contains 5. Other classes throw,
        // which isRequired(Class) turns into false.
        if (cls.equals(JetUField.class) || cls.equals(JetUFldQueryField.class) || cls.equals(JetURefQueryField.class)
                || cls.equals(JetUJsonField.class)) {
            if (isRequired(1, requiredTypes)
                    || isRequired(2, requiredTypes)
                    || isRequired(7, requiredTypes)
                    ) {
                return true;
            } else {
                return false;
            }

        } else if (cls.equals(JetUProcField.class)) {
            if (isRequired(3, requiredTypes)) {
                return true;
            } else {
                return false;
            }
        } else if (cls.equals(JetUFileQueryField.class)) {
            if (isRequired(4, requiredTypes)
                    || isRequired(22, requiredTypes)
                    ) {
                return true;
            } else {
                return false;
            }
        } else if (cls.equals(JetUUDSField.class)) {
            if (isRequired(5, requiredTypes)) {
                return true;
            } else {
                return false;
            }
        } else if (cls.equals(JetUHDSField.class)) {
            if (isRequired(6, requiredTypes)) {
                return true;
            } else {
                return false;
            }
        } else {
            throw new RefResourceException("Not support Field Type: " + cls);
        }
    }

    //=====================================DELETE FINISH================================//


    //=====================================REBUILD START===============================//
    public Vector renameReferredEntities(JetObject renamedObj, Vector referredEntities,
                                         String newName, String oldName,
                                         JetUDatabase udb, Hashtable allOpenReport, boolean isBVContext) {

        // Builds one Replacement for the universe and one RenameTool. The tool is scoped to the
        // renamed node's business view when that node is a business-logic node, and to the
        // database otherwise. The returned Vector holds, in processing order, only the objects
        // renameReferredBy reported as updated.
        RenameTool renameTool = null;


        Replacement rmt = new Replacement(udb.getUniverse());

        if (renamedObj instanceof BLNodeImpl) {
            UnifiedBusinessView ubv = (UnifiedBusinessView) ((BLNodeImpl) renamedObj).getUbv();
            renameTool = new RenameTool(ubv, rmt);
        } else {
            renameTool = new RenameTool(udb, rmt);
        }


        Vector updatedObjects = new Vector();

        // Entities are reordered by sortFormula before any renaming starts.
        referredEntities = this.sortFormula(referredEntities);

        for (int i = 0; i < referredEntities.size(); i++) {
            JetObject node = (JetObject) referredEntities.elementAt(i);
            // A null return means the object type is not handled for renaming or its report could
            // not be rewritten, and the object is not reported as updated.
            Object updated = renameReferredBy(renameTool, renamedObj, node, newName, oldName, allOpenReport, isBVContext);
            if (updated != null) {
                updatedObjects.add(updated);
            }
        }
        return updatedObjects;
    }

    /**
     * Puts formulas first and reports last, keeping the other referred objects in between.
     */
    private Vector sortFormula(Vector referredEntities) {
        // Formulas are inserted at the front, so they end up in reverse of their input order.
        // Reports are moved to the end in input order, and everything else keeps its relative
        // order in the middle. For example, [R1, F1, Q, F2, R2] becomes [F2, F1, Q, R1, R2].
        Vector result = new Vector();
        Vector tmp = new Vector();
        for (int i = 0; i < referredEntities.size(); i++) {
            Object obj = referredEntities.get(i);
            if (obj instanceof JetUFormula) {
                result.insertElementAt(obj, 0);
            } else if (obj instanceof RefReport) {
                tmp.add(obj);
            } else {
                result.add(obj);
            }
        }

        for (int i = 0; i < tmp.size(); i++) {
            result.add(tmp.elementAt(i));
        }
        return result;

    }


    //=====================================REBUILD FINISH===============================//

    //=====================FOR BL=================///////////////////////////////////////////////


    public String cutStringTail(String oriStr, String toBeCut) {

        // Removes toBeCut only once, and only at the very end: Orders_ref with _ref gives Orders,
        // and Orders_ref_ref gives Orders_ref. A null argument returns oriStr unchanged.
        if (oriStr == null || oriStr == "" || toBeCut == null || toBeCut == "")
            return oriStr;

        if (oriStr.endsWith(toBeCut)) {
            int pos = oriStr.length() - toBeCut.length();
            return oriStr.substring(0, pos);
        }
        return oriStr;
    }




    /* alter the Parent of BL
    */
    public void updateBCParent(RenameTool renameTool, JetObject object, String oldName, String newName) {
        // Applies a column rename to the query under a business element: a JetUQuery gets its
        // field updated and a JetUFileQuery its file query field. Any other object is left
        // unchanged.
        if (object instanceof JetUQuery) {
            JetUQuery jetUQuery = (JetUQuery) object;
            renameTool.updateQueryField(jetUQuery, oldName, newName);
        } else if (object instanceof JetUFileQuery) {
            JetUFileQuery jetUFileQuery = (JetUFileQuery) object;
            renameTool.updateFileQueryField(jetUFileQuery, oldName, newName);
        }
    }

}
