package jet.rptengine.util;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import com.mirevo.util.JRLog;

import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.groupengine.GroupModel;
import jet.dataservice.api.JDenyListProvider;
import jet.formula.FormulaInfo;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.ireport.osf.OSFField;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTParallelGroup;
import jet.report.JetRptCTSummaryArea;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSection;
import jet.report.JetRptSubLink;
import jet.report.chart.JetRptChartParagraph;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartRangeFunction;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.tabular.JetRptTabular;
import jet.report.onTheFlyFormula.Scope;
import jet.report.vct.JetRptVCTObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.VCTInfo;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.MappingNameCollection;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.impl.UnifiedBusinessView;

/**
 * What the engine asks about templates and their data while it prepares a run: where an object
 * sits (its data container, its group, its place as a position string), the columns that links,
 * filters and expressions use, and names of queries and columns in the catalog.
 */
public class EngineTools {
	// ---- trace texts

	public static String printContainerInfor(Object c) {
		// Gives the class and instance name in brackets for templates, else String.valueOf, which
		// gives "null" for null.
		return c instanceof JetObject ? "[" + c.getClass().getName() + ":" + ((JetObject) c).getInstName() + "]"
				: String.valueOf(c);
	}

	public static String printObject(Object o) {
		return printContainerInfor(o);
	}

	// ---- where an object sits

	/** The data container the object shows data of (the object itself when it is one). */
	public static IDataContainer getDataContainer(JetObject o) {
		// A null object gives null without calling the logic.
		return o == null ? null : ObjectLogicFactory.getDataContainerLogic().getDataContainer(o, true);
	}

	/** A data container node of the container tree: a data container that is not a section. */
	public static boolean isDCNode(JetObject o) {
		// The object must be a data container and also a container component, a paragraph, a
		// tabular or a multi value container.
		return o instanceof IDataContainer && (ObjectLogicFactory.getDataContainerLogic().isDataContainerComponent(o)
			|| o instanceof JetRptParagraph || o instanceof JetRptTabular || o instanceof JetRptMultiValueContainer);
	}

	/** The section or group the object is in (itself when it is one). */
	public static JetRptObject getGroupTemplateByObject(JetObject o) {
		// Starts with the object itself and stops where the parents are no longer JetObjects.
		for (Object p = o; p instanceof JetObject; p = ((JetObject) p).getParent())
			if (p instanceof JetRptSection || p instanceof JetRptBreakContainer)
				return (JetRptObject) p;
		return null;
	}

	/** The section, group or chart label the object's value is grouped by. */
	public static JetRptObject getGroupTemplateGUIInfo(JetObject o) {
		for (Object p = o; p instanceof JetObject; p = ((JetObject) p).getParent()) {
			if (p instanceof JetRptChartParagraph || p instanceof JetRptSection || p instanceof JetRptBreakContainer)
				return (JetRptObject) p;
			// The walk stops at the first enclosing data container node, so a group outside it is
			// not returned; the object itself may be such a node.
			if (p != o && isDCNode((JetObject) p))
				break;
		}
		return null;
	}

	/** The group level of the group UI in the container: groups above it, one more in a detail. */
	private static int level(IDataContainer dc, JetRptObject groupUI) {
		// A group panel counts itself, so the outermost group is level 1, and a detail sits one
		// below the innermost group. For example, a detail inside two group panels gives 3.
		int n = groupUI instanceof JetRptDetailPanel ? 1 : 0;
		// Stops at the container or where the parents end.
		for (Object p = groupUI; p instanceof JetObject && p != dc; p = ((JetObject) p).getParent())
			if (p instanceof JetRptGroupPanel)
				n++;
		return n;
	}

	/** The place of a group UI in its container: "G" and its group level. */
	public static String getTemplateUIInfoWithGroupUI(IDataContainer dc, JetRptObject groupUI) {
		if (groupUI == null)
			return null;
		// Chart labels use their group info key (K) instead of a group level.
		if ((Object) groupUI instanceof JetRptChartParagraph)
			return getTemplateUIInfo(dc, getGroupInfoKey((JetRptChartParagraph) (Object) groupUI));
		// For example, a detail inside one group panel gives G2.
		return "G" + level(dc, groupUI);
	}

	/** The place in a chart: "K" and the group info key. */
	public static String getTemplateUIInfo(IDataContainer dc, String groupInfoKey) {
		return groupInfoKey == null ? null : "K" + groupInfoKey;
	}

	/** The group index a place ("G" and a level) stands for in the group model; -1 when none. */
	public static int getGroupIndexByGUIInfo(GroupModel gm, String pos, IDataContainer dc) {
		if (pos == null || !pos.startsWith("G"))
			return -1;
		try {
			// The text after the G must be a whole number, else the result is -1.
			int lv = Integer.parseInt(pos.substring(1));
			int max = gm == null ? lv : gm.getLeaf().getGroupLevel();
			// Capped at the leaf's group level; without a model the level is taken as it is. For
			// example, G5 with a leaf at level 3 gives 3.
			return Math.min(lv, max);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public static String getGUIInfoByGroupIndex(GroupModel gm, int groupIndex, IDataContainer dc) {
		// For example, index 2 gives G2.
		return "G" + groupIndex;
	}

	/** The level of the group model chain with the group index (the model itself for -1). */
	public static GroupModel getGroupModelByGroupIndex(GroupModel gm, int groupIndex) {
		if (groupIndex < 0)
			return gm;
		for (GroupModel g = gm; g != null; g = g.nextGroupModel())
			if (g.getGroupIndex() == groupIndex || g.getGroupLevel() == groupIndex)
				return g;
		return null;
	}

	public static String getGroupInfoKey(GroupStructionInfo g) {
		return g == null ? null : g.getKeyName();
	}

	/** The group info key a chart label is for (its GroupInfoKey property), null when it has none. */
	public static String getGroupInfoKey(JetRptChartParagraph p) {
		JetProperty prop = ((JetObject) (Object) p).nameToProperty("GroupInfoKey");
		Object v = prop == null ? null : prop.getObject();
		// An empty text counts as no key.
		return v == null || v.toString().length() == 0 ? null : v.toString();
	}

	/** The group model key of a chart label: that of its group info. */
	public static String getGMKey(JetRptChartParagraph p, JetRptChartPlatform chart) {
		return getGroupInfoKey(p);
	}

	/** The group info key of a chart property changed by a formula on a chart label. */
	public static String getChangebyLevelForChart(JetProperty prop) {
		JetObject o = prop.getParent();
		// Walks up from the property's owner until the parent is not a JetObject.
		for (; o != null; o = o.getParent() instanceof JetObject ? (JetObject) o.getParent() : null)
			if ((Object) o instanceof JetRptChartParagraph)
				return getGroupInfoKey((JetRptChartParagraph) (Object) o);
		return null;
	}

	/** A category range can be used when the function holds ranges. */
	public static boolean canUseCategoryRange(JetRptChartRangeFunction f, JetRptChartPlatform chart) {
		// A null function, or one without children, cannot be used.
		return f != null && ((JetObject) (Object) f).getChildren().size() > 0;
	}

	public static boolean isRangeGroupChart(JetRptChartPlatform chart) {
		Vector c = ((JetObject) (Object) chart).getChildren();
		// True when any range function child holds ranges.
		for (int i = 0; i < c.size(); i++)
			if (c.elementAt(i) instanceof JetRptChartRangeFunction
					&& canUseCategoryRange((JetRptChartRangeFunction) c.elementAt(i), chart))
				return true;
		return false;
	}

	/** {column group index, row group index} of an object in a crosstab. */
	public static int[] getCrosstabSubGroupIndex(JetObject o) {
		// The nearest summary area or parallel group wins; outside both, the result is {0, 0}.
		for (Object p = o; p instanceof JetObject; p = ((JetObject) p).getParent()) {
			if (p instanceof JetRptCTSummaryArea)
				return new int[] { ((JetRptCTSummaryArea) p).getXIndexValue(), ((JetRptCTSummaryArea) p).getYIndexValue() };
			if (p instanceof JetRptCTParallelGroup) {
				JetRptCTParallelGroup g = (JetRptCTParallelGroup) p;
				// A group in a column fills the column index and a group in a row fills the row
				// index; the other index is 0.
				return g.isGroupInColumn() ? new int[] { g.getIndexValue(), 0 } : new int[] { 0, g.getIndexValue() };
			}
		}
		return new int[] { 0, 0 };
	}

	public static void addFmlsForSubCT(Vector<String>[][] t, int col, int row, String name) {
		// A null table or indexes outside it are ignored.
		if (t == null || col < 0 || row < 0 || col >= t.length || row >= t[col].length)
			return;
		if (t[col][row] == null)
			t[col][row] = new Vector<String>();
		// Each name is kept once per slot, in the order it was first added.
		if (!t[col][row].contains(name))
			t[col][row].addElement(name);
	}

	/** Whether the object is suppressed by its own setting (not by a formula). */
	public static boolean isSuppressTrue(JetObject o) {
		return o instanceof JRObjectTemplate && !((JRObjectTemplate) o).bFSuppressed && ((JRObjectTemplate) o).bNSuppressed;
	}

	/** Whether a detail panel the object is in is suppressed by its own setting. */
	public static boolean isUnderDetailPSuppressTrue(JetObject o) {
		// Starts at the object itself, so a suppressed detail panel counts as its own.
		for (Object p = o; p instanceof JetObject; p = ((JetObject) p).getParent())
			if (p instanceof JetRptDetailPanel && isSuppressTrue((JetObject) p))
				return true;
		return false;
	}

	/** Resolves instance names (a name or a Vector of names per key) to the objects of the tree. */
	public static Hashtable converInstanceNameToRptObject(Hashtable names, JetObject root) {
		// Null names or a null root give null, not an empty table.
		if (names == null || root == null)
			return null;
		Hashtable ret = new Hashtable();
		Enumeration e = names.keys();
		while (e.hasMoreElements()) {
			Object k = e.nextElement(), v = names.get(k);
			if (v instanceof Vector) {
				Vector objs = new Vector();
				for (int i = 0; i < ((Vector) v).size(); i++) {
					// Names not found are dropped, and the key still maps to the Vector even when
					// it is empty.
					Object o = root.nameToObject(String.valueOf(((Vector) v).elementAt(i)));
					if (o != null)
						objs.addElement(o);
				}
				ret.put(k, objs);
			} else if (v != null) {
				// The root's own name maps to the root without a lookup.
				Object o = v.equals(root.getInstName()) ? root : root.nameToObject(v.toString());
				// A name that is not found leaves the key out.
				if (o != null)
					ret.put(k, o);
			}
		}
		return ret;
	}

	/**
	 * The formulas that are not in a section, each to what it is calculated over: a group info (by
	 * key), an object of the container (by instance name) or the container.
	 */
	public static Hashtable getFmlWithoutSecInfo(IDataContainer container, Hashtable fmlToInstName,
			Hashtable<String, GroupStructionInfo> groupInfos, Hashtable<String, RuntimeColNamePositionInfo> posInfos) {
		Hashtable ret = new Hashtable();
		Enumeration e = fmlToInstName.keys();
		while (e.hasMoreElements()) {
			Object f = e.nextElement();
			String n = String.valueOf(fmlToInstName.get(f));
			// Group info keys are tried first, then an object of the container; the container's
			// own name and anything not found map to the container.
			Object o = groupInfos == null ? null : groupInfos.get(n);
			if (o == null && !n.equals(container.getInstName()))
				o = ((JetObject) container).nameToObject(n);
			ret.put(f, o != null ? o : container);
		}
		return ret;
	}

	// ---- columns that links, filters and expressions use

	/**
	 * Column infos of names: colNames[0] columns of the query, colNames[1] business view columns.
	 */
	public static Vector<ColumnNameDataResourceTypeInfo> buildColNameDataResourceTypeInfo(Vector<String>[] colNames,
			QueryInfo q, String propName) {
		Vector<ColumnNameDataResourceTypeInfo> ret = new Vector<ColumnNameDataResourceTypeInfo>();
		for (int k = 0; colNames != null && k < colNames.length; k++)
			for (int i = 0; colNames[k] != null && i < colNames[k].size(); i++)
				ret.addElement(new ColumnNameDataResourceTypeInfo(colNames[k].elementAt(i), q, k == 1, propName, null));
		return ret;
	}

	private static Vector<String>[] names(List links, int type, boolean main, Vector pNames) {
		Vector<String>[] ret = new Vector[] { new Vector<String>(), new Vector<String>() };
		for (int i = 0; links != null && i < links.size(); i++) {
			JetRptSubLink l = (JetRptSubLink) links.get(i);
			String col = main ? l.getMainColumn() : l.getSubColumn();
			// String.valueOf turns a missing value into "null", which the check below treats as
			// empty.
			String bl = String.valueOf(main ? l.blMainColumn.get() : l.blSubColumn.get());
			// The business view column is used when type is 2 and one is set, or whenever the
			// plain column is empty.
			boolean useBl = type == 2 && bl.length() > 0 && !"null".equals(bl) || col == null || col.length() == 0;
			// Business view names are upper-cased; plain columns keep their case.
			String n = useBl ? bl.toUpperCase() : col;
			// Each name is kept once, in link order.
			if (n != null && n.length() > 0 && !ret[useBl ? 1 : 0].contains(n))
				ret[useBl ? 1 : 0].addElement(n);
			// Sub columns are collected on either side asked for, each once.
			if (pNames != null && l.getSubColumn() != null && !pNames.contains(l.getSubColumn()))
				pNames.addElement(l.getSubColumn());
		}
		return ret;
	}

	/** The columns of the parent the sub links read: [0] query columns, [1] business view columns. */
	public static Vector<String>[] collectResourceListFromSubLinks(List links, int type) {
		return names(links, type, true, null);
	}

	/** As above; the parameters the links set (their sub columns) are added to pNames. */
	public static Vector<String>[] collectResourceListFromSubLinks(List links, int type, Vector pNames) {
		return names(links, type, true, pNames);
	}

	/** The columns of the linked data the sub links set: [0] query columns, [1] business view columns. */
	public static Vector<String>[] getSubColNameInSubLinks(List links, int type) {
		return names(links, type, false, null);
	}

	public static boolean hasParameterLinks(List paramLinks, boolean notBL) {
		for (int i = 0; paramLinks != null && i < paramLinks.size(); i++) {
			JetRptSubLink l = (JetRptSubLink) paramLinks.get(i);
			String s = notBL ? l.getMainColumn() : String.valueOf(l.blMainColumn.get());
			// An empty value or "null" means no column.
			if (s != null && s.length() > 0 && !"null".equals(s))
				return true;
		}
		return false;
	}

	/** The columns and formulas an expression names: [0] them, [1] none. */
	public static Vector<String>[] getResourceListFromIExpression(IExpression e) throws ConditionException {
		// Only the first vector is filled; the second stays empty.
		Vector<String>[] ret = new Vector[] { new Vector<String>(), new Vector<String>() };
		Vector v = ExpressionToolKit.getALLRefForChildren(e);
		for (int i = 0; i < v.size(); i++) {
			String n = ((IVariableExpression) v.elementAt(i)).getName();
			if (!ret[0].contains(n))
				ret[0].addElement(n);
		}
		return ret;
	}

	/** The columns and formulas an expression names, each once. */
	public static Vector getMappingNameByIExpression(IExpression e, JetRptReport report, JetUUniverse universe,
			String dsName, String queryName, int type, String blName) {
		if (e == null)
			return null;
		Vector ret = new Vector();
		try {
			// Reference names come first, then formula names, each once; on a DSException the
			// error is logged and the names gathered so far are returned.
			String[][] n = { ExpressionToolKit.getDependentRefNames(e), ExpressionToolKit.getDependentForNames(e) };
			for (int k = 0; k < 2; k++)
				for (int i = 0; n[k] != null && i < n[k].length; i++)
					if (!ret.contains(n[k][i]))
						ret.addElement(n[k][i]);
		} catch (DSException ex) {
			if (JRLog.isError(2))
				JRLog.error(2, ex);
		}
		return ret;
	}

	/** The columns of the linked data the link info's parameter links set. */
	public static Vector<ColumnNameDataResourceTypeInfo> getColumnNameInLinkInfo(LinkInfo linkInfo, String dcInstName,
			QueryInfo q) {
		int type = q == null ? 0 : q.getDataResoureType();
		return buildColNameDataResourceTypeInfo(getSubColNameInSubLinks(linkInfo.getParamLinks(), type), q, "LinkInfo");
	}

	/** The formulas a formula refers to. */
	public static Vector getRefFormulas(JetRptFormula f) {
		// A copy, so changing it leaves the formula's list alone; a null formula or info gives an
		// empty list.
		return f == null || f.formulainfo == null ? new Vector() : new Vector(f.formulainfo.refFormula);
	}

	// ---- catalog names

	/** The query a data set reads in the catalog: that of its business view, else its own. */
	public static String getQueryName(JetUUniverse universe, QueryInfo q) {
		if (q == null)
			return null;
		// For type 2, the query of the business view is used when the catalog has one.
		if (q.getDataResoureType() == 2 && universe != null) {
			UnifiedBusinessView bv = universe.getBV(q.getDatasourceName(), q.getBLName());
			if (bv != null && bv.getQuery() != null)
				return bv.getQuery().getResourceName();
		}
		return q.getQueryName();
	}

	public static DbColDesc getSQLType(JetUUniverse universe, QueryInfo q, String colName) {
		// Null without a catalog or query info.
		return universe == null || q == null ? null : universe.getSQLType(q.getDatasourceName(), getQueryName(universe, q), colName);
	}

	/** The column a column info is read by in the data: its own name, or a business view column's mapping. */
	public static String getDirectMappingname(JetUUniverse universe, JetRptReport report, IDataContainer container,
			QueryInfo q, Vector includingDC, ColumnNameDataResourceTypeInfo c, Object source) {
		// Plain columns are read by their own name.
		if (!c.isBLColumName())
			return c.getColumnName();
		BLNode n = new Scope(report, universe, q).getBLNodeByQualifiedDisplayName(c.getColumnName());
		// A business view column not found in the scope keeps its display name.
		return n == null ? c.getColumnName() : n.getBLQualifyName();
	}

	/** The columns the column infos are read by in the data. */
	public static MappingNameCollection getAllMappingNamesCollectInfo(JetUUniverse universe, JetRptReport report,
			IDataContainer container, QueryInfo q, Vector includingDC, Vector<ColumnNameDataResourceTypeInfo> cols,
			Object source) {
		Vector<String> fields = new Vector<String>();
		for (int i = 0; cols != null && i < cols.size(); i++) {
			String n = getDirectMappingname(universe, report, container, q, includingDC, cols.elementAt(i), source);
			// Null names are dropped, and each name is kept once in the order of the infos.
			if (n != null && !fields.contains(n))
				fields.addElement(n);
		}
		return new MappingNameCollection(fields, null);
	}

	/** Whether the named formula of the data set is or uses a running total. */
	public static boolean isRunningTotal(JetUUniverse universe, QueryInfo q, String name, boolean bl, JetRptReport report,
			List dcNames) {
		Object o = new Scope(report, universe, q).getResourceObject(name, false);
		FormulaInfo fi = o instanceof JetUFormulaInterface ? ((JetUFormulaInterface) o).getFormulaInfo() : null;
		// True when it refers to a running total or when its own aggregate is one.
		return fi != null && (fi.isRefRunningTotal() || fi.aggdesc != null && fi.aggdesc.isRunningTotal());
	}

	/**
	 * The parameters of the data sources a change of parameter values queries again, by data
	 * source.
	 */
	public static Hashtable<String, Hashtable<String, ParamDesc>> getAllParamsForValueChange(JetRptReport report,
			JetUUniverse universe) {
		Hashtable<String, Hashtable<String, ParamDesc>> ret = new Hashtable<String, Hashtable<String, ParamDesc>>();
		List[] m = ObjectLogicFactory.getReportLogic().getOnParameterValueChangeResourceMap(report);
		List qs = m == null ? null : m[0];
		for (int i = 0; qs != null && universe != null && i < qs.size(); i++) {
			String ds = ((QueryInfo) qs.get(i)).getDatasourceName();
			// Each data source is handled once; query infos without one are skipped.
			if (ds == null || ret.containsKey(ds))
				continue;
			Hashtable<String, ParamDesc> t = new Hashtable<String, ParamDesc>();
			Vector ps = universe.getParameters(ds);
			for (int j = 0; j < ps.size(); j++)
				if (ps.elementAt(j) instanceof JetUParameter) {
					ParamDesc p = ((JetUParameter) ps.elementAt(j)).getParamDesc();
					// Keyed by the upper-cased name, so lookups must upper-case too; a later
					// parameter with the same name replaces the earlier one.
					t.put(p.getName().toUpperCase(), p);
				}
			ret.put(ds, t);
		}
		return ret;
	}

	// ---- catalog NLS prefixes and rounding

	/** The data set a container reads: its own, else that of the container it inherits from. */
	private static DataSet getDataSet(IDataContainer dc) {
		if (dc != null && dc.getBindedDataSet() != null)
			return dc.getBindedDataSet();
		Object o = dc == null ? null : dc.getParent();
		// Walks up to the nearest container with a bound data set.
		while (o instanceof JetObject) {
			if (o instanceof IDataContainer && ((IDataContainer) o).getBindedDataSet() != null)
				return ((IDataContainer) o).getBindedDataSet();
			o = ((JetObject) o).getParent();
		}
		return null;
	}

	private static IReport getReport(Object o) {
		// The nearest report above, or null when there is none.
		while (o instanceof JetObject && !(o instanceof IReport))
			o = ((JetObject) o).getParent();
		return o instanceof IReport ? (IReport) o : null;
	}

	/** The data mapping file of the catalog entity a name refers to, null when it has none. */
	private static String getMappingFile(Scope scope, String name, boolean isBLColumnName) {
		JetUResourceEntity e = name == null ? null : scope.getResourceEntity(name, isBLColumnName);
		String f = e == null ? null : e.getDataMappingFile();
		// Blank file names count as none.
		return f == null || f.trim().length() == 0 ? null : f;
	}

	public static String getCatalogNlsPrefix(JRObjectTemplate obj, String name, JetUUniverse universe) {
		return getCatalogNlsPrefix(obj, name, false, universe);
	}

	public static String getCatalogNlsPrefix(JRObjectTemplate obj, String name, boolean isBLColumnName,
			JetUUniverse universe) {
		// A template that is not a JetObject has no container and gives null.
		return getCatalogNlsPrefix(obj instanceof JetObject ? getDataContainer((JetObject) obj) : null, name,
				isBLColumnName, universe);
	}

	public static String getCatalogNlsPrefix(IDataContainer dc, String name, JetUUniverse universe) {
		return getCatalogNlsPrefix(dc, name, false, universe);
	}

	public static String getCatalogNlsPrefix(IDataContainer dc, String name, boolean isBLColumnName,
			JetUUniverse universe) {
		DataSet ds = getDataSet(dc);
		// Null when no data set is found or there is no catalog.
		return ds == null || universe == null ? null
				: getMappingFile(new Scope(universe, getReport(dc), ds), name, isBLColumnName);
	}

	public static String getCatalogNlsPrefix(DataSet ds, String name, boolean isBLColumnName, JetUUniverse universe) {
		return ds == null || universe == null ? null : getMappingFile(new Scope(universe, null, ds), name, isBLColumnName);
	}

	/** The prefix of each field of the entry, in field order (null for a field without one). */
	public static List<String> getCatalogNlsPrefix(OnScreenFilter.OSFEntry entry, JetUUniverse universe) {
		if (entry == null || universe == null)
			return null;
		List<String> ret = new Vector<String>();
		for (int i = 0; i < entry.getFieldsCount(); i++) {
			OSFField f = entry.getFieldAt(i);
			// A field's own query info wins over the entry's.
			QueryInfo q = f.getQueryInfo() != null ? f.getQueryInfo() : entry.getQueryInfo();
			Scope scope = new Scope(null, universe, q);
			// Whether the name is a business view column follows the scope.
			ret.add(getMappingFile(scope, f.getFieldName(), scope.isBL()));
		}
		return ret;
	}

	/** The rounding mode values of the container show with: that of its data source (6, half even, by default). */
	public static int getDisplayRoundingMode(IDataContainer dc, JetUUniverse universe) {
		DataSet ds = getDataSet(dc);
		JetUDatabase db = ds == null || universe == null ? null : universe.getDatabase(ds.getDataSourceName());
		// The default also applies without a data set, a catalog or a database entry.
		return db == null ? 6 : db.getDisplayRoundingMode();
	}

	/** The fields of the query the user may not see; the provider names none here. */
	public static HashSet<String> getDenyList(JDenyListProvider provider, Object catalogKey, QueryInfo q,
			ISecurityProvider security) {
		return new HashSet<String>();
	}

	/** The edges of a visual crosstab for the run: its RowEdge, ColumnEdge and Measures names. */
	public static VCTInfo createVCTEdgeInfo(JetRptVCTObject vct, Scope scope, ReportViewCenter viewCenter) {
		// Each edge is read separately; a missing property gives an empty list.
		return new VCTInfo(edge(vct, "RowEdge"), edge(vct, "ColumnEdge"), edge(vct, "Measures"));
	}

	private static Vector<String> edge(JetObject o, String prop) {
		JetProperty p = o.nameToProperty(prop);
		Object v = p == null ? null : p.getObject();
		Vector<String> ret = new Vector<String>();
		// A value that is not a List gives an empty list.
		if (v instanceof List)
			for (Object n : (List) v)
				ret.addElement(String.valueOf(n).toUpperCase());
		return ret;
	}
}
