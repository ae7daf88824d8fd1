package jet.reportLogic.objectLogic.resourceLogic;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.formula.FormulaInfo;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.report.onTheFlyFormula.Scope;
import jet.reportset.DataSet;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

/**
 * Looks resource names up in the catalog: what a name stands for, what kind of resource each of
 * a list of names is, the kind of a formula, and the names a report uses.
 */
public final class ResourceTool {

	private ResourceTool() {
	}

	/**
	 * What a name stands for: the catalog entity (for a business logic name, the entity of its
	 * data element), the entity or business logic node itself, the aggregate function of a
	 * summary or measure, and its display name.
	 */
	public static class ResourceInfo {
		private JetUResourceEntity dsEntity;
		private Object resourceEntity;
		private String funcstr;
		private String dispName;

		public JetUResourceEntity getDsEntity() {
			return dsEntity;
		}

		public Object getResourceEntity() {
			return resourceEntity;
		}

		public String getFuncstr() {
			return funcstr;
		}

		public String getDispName() {
			return dispName;
		}
	}

	static Scope createScope(JetUUniverse unv, IReport report, QueryInfo queryInfo) {
		// Without a catalog there is no scope, and getResourceInfo then fills in only the display
		// name.
		return unv == null ? null : new Scope(report, unv, queryInfo);
	}

	public static ResourceInfo getResourceInfo(Scope scope, String name, boolean isBl) {
		ResourceInfo ri = new ResourceInfo();
		// The given name stays the display name whenever nothing is found for it.
		ri.dispName = name;
		// With no scope or a blank name, the entity, data source entity and function all stay
		// null.
		if (scope == null || name == null || name.length() == 0)
			return ri;
		if (isBl) {
			BLNode node = scope.getBLNodeByQualifiedDisplayName(name);
			ri.resourceEntity = node;
			if (node instanceof DataElementInfo)
				ri.dsEntity = scope.getResourceEntity((DataElementInfo) node);
			if (node instanceof MeasureInfo)
				ri.funcstr = ((MeasureInfo) node).getAggFunction();
			if (node != null)
				ri.dispName = node.getDisplayName();
		} else {
			// For a plain name the entity and the data source entity are the same object, and the
			// display name stays the given name.
			JetUResourceEntity e = scope.getResourceEntity(name, false);
			ri.resourceEntity = e;
			ri.dsEntity = e;
			if (e instanceof JetUSummary)
				ri.funcstr = ((JetUSummary) e).getFunction();
		}
		return ri;
	}

	/**
	 * Sorts the names into "dbfield", "parameter" and "formula" by what they are in the query.
	 */
	public static Hashtable classfyResourceNames(JetUUniverse unv, QueryInfo qinfo, Vector names) {
		Hashtable<String, Vector<String>> ret = new Hashtable<String, Vector<String>>();
		// All three keys are always present, even when empty, so a caller can get any of them
		// without a null check.
		ret.put("dbfield", new Vector<String>());
		ret.put("parameter", new Vector<String>());
		ret.put("formula", new Vector<String>());
		for (int i = 0; names != null && i < names.size(); i++) {
			String n = (String) names.get(i);
			JetUResourceEntity e = unv == null || qinfo == null ? null
					: unv.getResourceByName(qinfo.getDatasourceName(), qinfo.getQueryName(), n);
			// Anything found that is neither a parameter nor a formula counts as a database field.
			String key = e instanceof JetUParameter ? "parameter" : e instanceof JetUFormulaInterface ? "formula" : "dbfield";
			// With a catalog, names not found are dropped, and so is every name when there is no
			// query. With no catalog, every name goes under "dbfield".
			if (e != null || unv == null)
				ret.get(key).add(n);
		}
		return ret;
	}

	/**
	 * Sorts formula names by formula type (see getFormulaType).
	 */
	public static Hashtable classfyFmlNames(JetUUniverse unv, QueryInfo qinfo, Vector names) {
		// Keys are getFormulaType values and only the types that occur get a list. Names that are
		// not formulas are skipped, so with no catalog the table is empty.
		Hashtable<Integer, List<String>> ret = new Hashtable<Integer, List<String>>();
		for (int i = 0; names != null && i < names.size(); i++) {
			String n = (String) names.get(i);
			JetUResourceEntity e = unv == null ? null
					: unv.getResourceByName(qinfo.getDatasourceName(), qinfo.getQueryName(), n);
			if (!(e instanceof JetUFormulaInterface))
				continue;
			Integer type = Integer.valueOf(getFormulaType(unv, (JetUFormulaInterface) e));
			List<String> l = ret.get(type);
			if (l == null)
				ret.put(type, l = new Vector<String>());
			l.add(n);
		}
		return ret;
	}

	/**
	 * The kind of a formula: 101 global, 102 using page variables, 103 grouping, 105 second pass
	 * (referring to running totals), 104 any other record formula; -1 when it is not parsed.
	 */
	public static int getFormulaType(JetUUniverse unv, JetUFormulaInterface formula) {
		FormulaInfo fi = formula == null ? null : formula.getFormulaInfo();
		if (fi == null)
			return -1;
		if (fi.isGlobal())
			return 101;
		if (fi.isUsePageVar())
			return 102;
		if (fi.isRefRunningTotal())
			return 105;
		if (fi.isGroupBy())
			return 103;
		return 104;
	}

	/**
	 * The names of the kinds cond takes that the given object, data container, data set or else
	 * the report uses, with the data containers inside it.
	 */
	public static List<String> getUsedResourceNames(JetUUniverse unv, IReport report, DataSet dataset,
			IDataContainer dc, JetObject obj, int mode, List<String> names, boolean onlyInherit,
			GetResourceCondition cond) {
		// The root is obj, else dc, else dataset, else the report. A dc or data set that is not a
		// JetObject is passed over.
		JetObject root = obj != null ? obj : dc instanceof JetObject ? (JetObject) dc
				: dataset instanceof JetObject ? (JetObject) dataset : (JetObject) report;
		List<String> ret = new Vector<String>();
		// With nothing to start from, the list is empty.
		if (root == null)
			return ret;
		// Containers inside are always included and resources always initialized; only onlyInherit
		// comes from the caller.
		DataContainerInfo info = DataContainerInfoFactory.newInstance().createDataContainerInfo(unv, report, root, true,
				onlyInherit, true);
		ret.addAll(info.getResourceNames(true, cond));
		return ret;
	}
}
