/*
 * Gives a business view of a data source whose parts are all children of this node: one demand
 * query, at most one member security entry kept current, plus categories, groups, aggregations,
 * details, prefilters and hierarchies. The direct getters pass false to children and the getAll
 * lookups pass true. As a FormulaContainer it answers names from customized measures itself and
 * hands every other question to the parent JetUDatabase. The view must therefore sit under a
 * JetUDatabase before any formula method is called.
 */
package jet.universe.businesslogic.impl;

import jet.connect.DbColDesc;
import jet.formula.DataTypeDef;
import jet.formula.FormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParserOption;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.universe.JetUDatabase;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.AggregationInfo;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DTInformation;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.GroupInfo;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.MemberSecurityEntry;
import jet.universe.psql.RptPsqlQuery;

/**
 * A business view of a data source (its parent): its own query (a JetUDemandQuery child), groups,
 * aggregations and details in categories, prefilters, hierarchies and member security.
 */
public class UnifiedBusinessView extends BLNodeImpl implements JUnifiedBusinessView, FormulaContainer {

	public UnifiedBusinessView() {
	}

	/**
	 * The query gets an empty name, is bound to the given universe and data source, and is wrapped
	 * in an empty-named JetUDemandQuery child, which getQuery then finds.
	 */
	public UnifiedBusinessView(String displayName, JetUUniverse universe, String dataSourceName) {
		this.displayName.set(displayName);
		RptPsqlQuery q = new RptPsqlQuery("");
		q.setUniverse(universe, dataSourceName);
		add(new JetUDemandQuery("", q));
	}

	public int getElementType() {
		return 8;
	}

	public JetUDemandQuery getQuery() {
		// Only the first demand query child counts; the result is null when there is none, as
		// after the no-argument constructor.
		JetUDemandQuery[] q = children(JetUDemandQuery.class, false);
		return q.length == 0 ? null : q[0];
	}

	public JetUDatabase getDatabase() {
		// A parent of any other type makes this cast fail, so each delegating method below fails
		// with it.
		return (JetUDatabase) getParent();
	}

	public JUnifiedBusinessView getUbv() {
		return this;
	}

	/**
	 * This getter changes the tree: with no entry it creates and adds one, so later calls return
	 * that same entry.
	 */
	public MemberSecurityEntry getMemberSecurityEntry() {
		MemberSecurityEntry[] e = children(MemberSecurityEntry.class, false);
		if (e.length > 0)
			return e[0];
		MemberSecurityEntry n = new MemberSecurityEntry();
		add(n);
		return n;
	}

	/**
	 * Replaces the member security by the given one.
	 */
	public void setMemberSecurityEntry(MemberSecurityEntry entry) {
		// Every existing entry is removed, not only the first, so at most one stays; a null
		// argument just clears them.
		MemberSecurityEntry[] e = children(MemberSecurityEntry.class, false);
		for (int i = 0; i < e.length; i++)
			remove(e[i]);
		if (entry != null)
			add(entry);
	}

	public CategoryInfo[] getCategories() {
		return children(CategoryInfo.class, false);
	}

	public GroupInfo[] getGroups() {
		return children(GroupInfo.class, false);
	}

	public AggregationInfo[] getAggregations() {
		return children(AggregationInfo.class, false);
	}

	public DTInformation[] getDetails() {
		return children(DTInformation.class, false);
	}

	public CategoryInfo[] getAllCategories() {
		return children(CategoryInfo.class, true);
	}

	public GroupInfo[] getAllGroups() {
		return children(GroupInfo.class, true);
	}

	public DimensionInfo[] getAllDimensions() {
		return children(DimensionInfo.class, true);
	}

	public AggregationInfo[] getAllAggregations() {
		return children(AggregationInfo.class, true);
	}

	public MeasureInfo[] getAllMeasures() {
		return children(MeasureInfo.class, true);
	}

	public DTInformation[] getAllDetails() {
		return children(DTInformation.class, true);
	}

	public DetailInformation[] getAllDetailInfos() {
		return children(DetailInformation.class, true);
	}

	public HierarchyInfo[] getAllHierarchies() {
		return children(HierarchyInfo.class, true);
	}

	public DataElementInfo[] getAllDataElement() {
		return children(DataElementInfo.class, true);
	}

	public FilterInfo[] getPrefilterInfo() {
		return children(Prefilter.class, true);
	}

	/**
	 * Returns the first data element whose mapping name matches ignoring case and, if types are
	 * given, whose element type is in the list. For example, with required types {t} and two
	 * elements named "Sales" of types u and t, the second is returned. A null list accepts the
	 * first name match, while an empty array matches nothing and yields null.
	 */
	public BLNode getBlNodeByMappingName(String mappingName, int[] requiredTypes) {
		DataElementInfo[] all = getAllDataElement();
		for (int i = 0; i < all.length; i++) {
			if (!all[i].getRefMappingName().equalsIgnoreCase(mappingName))
				continue;
			for (int k = 0; requiredTypes != null && k < requiredTypes.length; k++)
				if (requiredTypes[k] == all[i].getElementType())
					return all[i];
			if (requiredTypes == null)
				return all[i];
		}
		return null;
	}

	/**
	 * Customized aggregations are skipped; both the mapping name and the function compare ignoring
	 * case, so ("sales", "SUM") finds a plain "Sales"/"Sum" aggregation.
	 */
	public AggregationInfo getAgginfo(String mappingName, String aggFunction) {
		AggregationInfo[] all = getAllAggregations();
		for (int i = 0; i < all.length; i++)
			if (!all[i].isCustomized() && all[i].getRefMappingName().equalsIgnoreCase(mappingName)
					&& all[i].getAggFunction().equalsIgnoreCase(aggFunction))
				return all[i];
		return null;
	}

	public void generJavaFormula() {
		// Only Measure nodes that are customized regenerate their formula; other data elements are
		// left untouched.
		Measure[] all = children(Measure.class, true);
		for (int i = 0; i < all.length; i++)
			if (all[i].isCustomized())
				all[i].generFormula();
	}

	public UnifiedBusinessView copy() {
		return (UnifiedBusinessView) deepDup();
	}

	/*
	 * Names in the formulas of customized measures resolve to the view's measures and query fields,
	 * and else to its data source.
	 */

	public JetRptFormula getFormula(String name) {
		// A display name that belongs to a customized measure resolves to its own formula; a plain
		// measure or any other name goes to the data source.
		BLNode n = getByDisplayName(name);
		if (n instanceof Measure && ((Measure) n).isCustomized())
			return ((Measure) n).getJetUFormula().getRptFormula();
		return getDatabase().getFormula(name);
	}

	public SymbolInfo getParameterType(String name) {
		return getDatabase().getParameterType(name);
	}

	public DbColDesc getSQLType(String colName) {
		JetUDemandQuery q = getQuery();
		// Without a query child the data source is asked with a null resource name.
		return getDatabase().getSQLType(q == null ? null : q.getResourceName(), colName);
	}

	public DbColDesc getDbSQLType(String dbField) {
		return getDatabase().getDbSQLType(dbField);
	}

	public SymbolInfo getMeasure(String name) {
		BLNode n = getByDisplayName(name);
		// Any measure, customized or not, is typed as a numeric field; names that are not measures
		// give null.
		return n instanceof MeasureInfo ? new SymbolInfo(name, DataTypeDef.NUMBER, SymbolInfo.ATTR_FIELD) : null;
	}

	public ParserOption getParserOption() {
		return getDatabase().getParserOption();
	}

	public VarsTable getGVarTable() {
		return getDatabase().getGVarTable();
	}
}
