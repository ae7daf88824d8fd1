/*
 * Container of the formulas and measures defined on one data, identified by data source name,
 * query name, business view name (RCName) and data source type. Type 2 marks a business view.
 * getQueryInfo builds a QueryInfo from these values, and resetQueryInfo writes one back. isOf
 * matches the set to a scope, and the lookups narrow the children to formulas.
 */
package jet.report.onTheFlyFormula;

import java.util.List;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.QueryInfoImpl;
import jet.icontrols.QueryInfo;
import jet.report.JetRptContainer;
import jet.report.formula.JetRptAbstractFormula;
import jet.universe.businesslogic.BLNode;

/**
 * The formulas, measures and compiled formula class a report (or a data container) defines on
 * one data: a data source with a query, or a business view (data source type 2).
 */
public class JetRptFlyFormulaMeasureSet extends JetRptContainer {
	public JetString dataSourceName = new JetString(this, "DataSourceName");
	public JetString queryName = new JetString(this, "QueryName");
	public JetString rcName = new JetString(this, "RCName");
	public JetNumber dataSourceType = new JetNumber(this, "DataSourceType", 0);

	public JetRptFlyFormulaMeasureSet() {
	}

	public JetRptFlyFormulaMeasureSet(String dataSource, String query, String bvName, int type) {
		dataSourceName.set(dataSource);
		queryName.set(query);
		rcName.set(bvName);
		dataSourceType.set(type);
	}

	public int getDataSourceType() {
		return dataSourceType.intValue();
	}

	public QueryInfo getQueryInfo() {
		// Builds a new QueryInfoImpl on each call from the stored values, so editing the result
		// does not change the set.
		return new QueryInfoImpl("", dataSourceName.get(), queryName.get(), rcName.get(), getDataSourceType());
	}

	public void resetQueryInfo(QueryInfo q) {
		dataSourceName.set(q.getDatasourceName());
		queryName.set(q.getQueryName());
		rcName.set(q.getBLName());
		dataSourceType.set(q.getDataResoureType());
	}

	/** Whether the set belongs to the data of the scope. */
	boolean isOf(Scope s) {
		// For a business-view scope, the set must be type 2 with a matching view name. For any
		// other scope, it must not be type 2 and the query name must match. The data source names
		// must match in both cases.
		return same(dataSourceName.get(), s.getDataSourceName())
				&& (s.isBL() ? getDataSourceType() == 2 && same(rcName.get(), s.getBVName()) : getDataSourceType() != 2
						&& same(queryName.get(), s.getQueryName()));
	}

	private static boolean same(String a, String b) {
		// Case-insensitive match in which null and empty count as equal: (null, "") and ("Q", "q")
		// are true, and ("", "q") is false.
		return a == null || a.length() == 0 ? b == null || b.length() == 0 : a.equalsIgnoreCase(b);
	}

	public List<JetRptAbstractFormula> getDynamicFormulaList() {
		Vector<JetRptAbstractFormula> ret = new Vector<JetRptAbstractFormula>();
		for (Object o : children)
			if (o instanceof JetRptAbstractFormula)
				ret.add((JetRptAbstractFormula) o);
		return ret;
	}

	public JetRptAbstractFormula getDyanmicFormulaByDisplayName(String name) {
		// Compares the name to getName case-sensitively, and the first match wins.
		for (JetRptAbstractFormula f : getDynamicFormulaList())
			if (name != null && name.equals(f.getName()))
				return f;
		return null;
	}

	public JetRptFlyFormula getFlyFormulaByQualifiedDisplayName(String name) {
		for (JetRptAbstractFormula f : getDynamicFormulaList())
			if (f instanceof JetRptFlyFormula && name != null && name.equalsIgnoreCase(((JetRptFlyFormula) f).getQualifiedDisplayName()))
				return (JetRptFlyFormula) f;
		return null;
	}

	public BLNode getBLNodeByQualifiedDisplayName(String name) {
		return getFlyFormulaByQualifiedDisplayName(name);
	}

	public boolean canBeBrowse() {
		return false;
	}

	public String getInstancePrefix() {
		return "FlyFormulaMeasureSet";
	}
}
