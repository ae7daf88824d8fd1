package jet.report.onTheFlyFormula;

import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.QueryInfoImpl;
import jet.icontrols.QueryInfo;
import jet.ireport.IReport;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.parameter.JetRptFlyParameterSet;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.impl.UnifiedBusinessView;

/**
 * Where names of a report's formulas are resolved: a report, a catalog and the data the names
 * belong to (a data source with a query, or a business view: scope type 2). The formulas,
 * measures and parameters the report defines for that data are looked up here too.
 */
public class Scope {
	protected IReport report;
	protected JetUUniverse catalog;
	protected String dataSourceName;
	protected String queryName;
	protected String bvName;
	protected int scopeType;

	/**
	 * A null query info leaves every name null and the scope type 0. isBL is then false and name
	 * lookups fall through to nothing.
	 */
	public Scope(IReport report, JetUUniverse catalog, QueryInfo q) {
		this.report = report;
		this.catalog = catalog;
		if (q != null) {
			dataSourceName = q.getDatasourceName();
			queryName = q.getQueryName();
			bvName = q.getBLName();
			scopeType = q.getDataResoureType();
		}
	}

	/**
	 * A null data set leaves the scope empty in the same way.
	 */
	public Scope(JetUUniverse catalog, IReport report, DataSet ds) {
		this.report = report;
		this.catalog = catalog;
		if (ds != null) {
			dataSourceName = ds.getDataSourceName();
			queryName = ds.getQueryName();
			bvName = ds.getBlName();
			scopeType = ds.getDataResourceType();
		}
	}

	public Scope(IReport report, JetUUniverse catalog, String dataSourceName, String queryName, String bvName, int scopeType) {
		this.report = report;
		this.catalog = catalog;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		this.bvName = bvName;
		this.scopeType = scopeType;
	}

	public IReport getReport() {
		return report;
	}

	public JetUUniverse getCatalog() {
		return catalog;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}

	public String getBVName() {
		return bvName;
	}

	public int getScopeType() {
		return scopeType;
	}

	/**
	 * Only type 2 counts as a business view. Every other value, 0 included, is handled as a data
	 * source with a query.
	 */
	public boolean isBL() {
		return scopeType == 2;
	}

	public QueryInfo getQueryInfo() {
		// A new query info is made on each call from the current fields, so changing it leaves
		// this scope as it was.
		return new QueryInfoImpl("", dataSourceName, queryName, bvName, scopeType);
	}

	public UnifiedBusinessView getBusinessView() {
		// With no catalog or no business view name there is no view. The data source name is
		// passed on even when it is null.
		return catalog == null || bvName == null ? null : catalog.getBV(dataSourceName, bvName);
	}

	/** The name a formula of the business view is known by; its display name, as it is top level. */
	public String getQualifiedDisplayName(String displayName) {
		return displayName;
	}

	// ---------------------------------------------------------------- formulas of the report

	/** The formula and measure set of this scope's data in the report. */
	public JetRptFlyFormulaMeasureSet getFlyFormulaMeasureSet() {
		// Only a containable report holds sets. The first child that isOf this scope is returned,
		// so a second set for the same data is never seen.
		if (!(report instanceof JetContainable))
			return null;
		for (Object o : ((JetContainable) report).getChildren())
			if (o instanceof JetRptFlyFormulaMeasureSet && ((JetRptFlyFormulaMeasureSet) o).isOf(this))
				return (JetRptFlyFormulaMeasureSet) o;
		return null;
	}

	/**
	 * The report must be containable here, or the cast throws ClassCastException.
	 */
	public void addFlyFormulaMeasureSet(JetRptFlyFormulaMeasureSet set) {
		((JetContainable) report).add(set);
	}

	public JetRptFlyParameterSet getFlyParameterSet() {
		return report == null ? null : report.getFlyParameterSet();
	}

	public void addFlyParameterSet(JetRptFlyParameterSet set) {
		((JetContainable) report).add(set);
	}

	public List<JetRptAbstractFormula> getDynamicFormulaList() {
		JetRptFlyFormulaMeasureSet set = getFlyFormulaMeasureSet();
		// Gives an empty list rather than null when the report has no set for this data, so
		// callers can iterate without a check.
		return set == null ? new Vector<JetRptAbstractFormula>() : set.getDynamicFormulaList();
	}

	public List<JetUParameter> getDynamicParameterList() {
		Vector<JetUParameter> ret = new Vector<JetUParameter>();
		JetRptFlyParameterSet set = getFlyParameterSet();
		if (set != null)
			for (Object o : set.getChildren())
				if (o instanceof JetUParameter)
					ret.add((JetUParameter) o);
		return ret;
	}

	/** The formula of the report of this mapping name, or null. */
	public Object getOnTheFlyFormulaByMappingName(String mappingName) {
		// Case is ignored and the first formula in set order wins. A null name matches nothing.
		for (JetRptAbstractFormula f : getDynamicFormulaList())
			if (mappingName != null && mappingName.equalsIgnoreCase(f.getMappingName()))
				return f;
		return null;
	}

	// ---------------------------------------------------------------- names of the catalog

	/** The node of the business view (or a formula of the report for it) of a qualified name. */
	public BLNode getBLNodeByQualifiedDisplayName(String name) {
		// Business view nodes are tried before the report's formulas, so a view node with the same
		// qualified name hides the formula.
		if (name == null)
			return null;
		UnifiedBusinessView bv = getBusinessView();
		BLNode n = bv == null ? null : find(bv, name);
		if (n == null) {
			JetRptFlyFormulaMeasureSet set = getFlyFormulaMeasureSet();
			n = set == null ? null : set.getBLNodeByQualifiedDisplayName(name);
		}
		return n;
	}

	/**
	 * Depth first, a node before its children. The first case-insensitive match wins, and a
	 * container with a null child array is skipped.
	 */
	private static BLNode find(BLNode node, String name) {
		if (name.equalsIgnoreCase(node.getQualifyDisplayName()))
			return node;
		if (node instanceof BLContainer) {
			BLNode[] c = ((BLContainer) node).getBLChildren();
			for (int i = 0; c != null && i < c.length; i++) {
				BLNode f = find(c[i], name);
				if (f != null)
					return f;
			}
		}
		return null;
	}

	/** The catalog entity of a name: a column of the business view (qualified name) or a mapping name. */
	public JetUResourceEntity getResourceEntity(String name, boolean isBLName) {
		if (isBLName) {
			BLNode n = getBLNodeByQualifiedDisplayName(name);
			// Only data elements have a catalog entity. Any other node with that name gives null.
			return n instanceof DataElementInfo ? getResourceEntity((DataElementInfo) n) : null;
		}
		if (catalog == null || name == null)
			return null;
		// A resource of the query wins over a catalog material of the same name. With no query
		// only materials are searched.
		JetUResourceEntity e = queryName == null ? null : catalog.getResourceByName(dataSourceName, queryName, name);
		return e != null ? e : catalog.getMaterialByName(dataSourceName, name);
	}

	public JetUResourceEntity getResourceEntity(DataElementInfo e) {
		if (e == null || catalog == null)
			return null;
		UnifiedBusinessView bv = getBusinessView();
		// The view's own query, when it has one, decides where the mapping name is looked up;
		// otherwise the scope's query does.
		String q = bv == null || bv.getQuery() == null ? queryName : bv.getQuery().getResourceName();
		JetUResourceEntity r = q == null ? null : catalog.getResourceByName(dataSourceName, q, e.getRefMappingName());
		return r != null ? r : catalog.getMaterialByName(dataSourceName, e.getRefMappingName());
	}

	public JetUResourceEntity getResourceEntity(MeasureInfo m) {
		return getResourceEntity((DataElementInfo) m);
	}

	/** The catalog entity of the name, else the report's formula of that mapping name. */
	public Object getResourceObject(String name, boolean isBLName) {
		Object o = getResourceEntity(name, isBLName);
		// A catalog entity wins over a report formula of the same mapping name.
		return o != null ? o : getOnTheFlyFormulaByMappingName(name);
	}

	public int getDataSqlType(DataElementInfo node) {
		return ObjectLogicFactory.getDataSetLogic().getDataSqlType(catalog, this, node);
	}

	public static int getDataSqlType(JetUResourceEntity e) {
		return ObjectLogicFactory.getDataSetLogic().getDataSqlType(e);
	}
}
