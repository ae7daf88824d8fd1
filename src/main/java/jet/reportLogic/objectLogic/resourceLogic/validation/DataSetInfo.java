package jet.reportLogic.objectLogic.resourceLogic.validation;

import jet.ireport.IReport;
import jet.report.onTheFlyFormula.Scope;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUUniverse;

/**
 * A data set that components are checked against: whether it has a resource of a name.
 */
public class DataSetInfo {

	private final JetUUniverse universe;
	private final JetRptDataSet dataSet;
	private final IReport report;
	private final Object dataContainer;

	public DataSetInfo(JetUUniverse universe, JetRptDataSet dataSet, IReport report, Object dataContainer) {
		this.universe = universe;
		this.dataSet = dataSet;
		this.report = report;
		this.dataContainer = dataContainer;
	}

	public JetRptDataSet getDataSet() {
		return dataSet;
	}

	public Object getDataContainer() {
		return dataContainer;
	}

	/**
	 * Whether the data set is on a business view, so names are business logic names.
	 */
	public boolean isBL() {
		// Without a data set, names are treated as plain, not business logic.
		return dataSet != null && dataSet.fromBl();
	}

	/**
	 * Whether the data set has a resource of the name; a blank name has nothing to check.
	 */
	public boolean hasResource(String name, boolean isBL) {
		// A null or all-blank name such as "  " matches any data set, even none.
		if (name == null || name.trim().length() == 0)
			return true;
		// A name that is not blank never matches when there is no data set.
		if (dataSet == null)
			return false;
		Scope scope = new Scope(report, universe, dataSet.getQueryInfo());
		// A plain name is also found as the mapping name of an on-the-fly formula.
		return isBL ? scope.getBLNodeByQualifiedDisplayName(name) != null
				: scope.getResourceEntity(name, false) != null || scope.getOnTheFlyFormulaByMappingName(name) != null;
	}
}
