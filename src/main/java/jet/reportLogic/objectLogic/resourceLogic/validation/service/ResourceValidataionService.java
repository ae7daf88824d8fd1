package jet.reportLogic.objectLogic.resourceLogic.validation.service;

import java.util.List;
import java.util.Vector;

import com.mirevo.util.JRLog;

import jet.controls.JetObject;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.objectLogic.resourceLogic.GetResourceCondition;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;

/**
 * Checks that resource names are still found: in a query, in the query of a data container, or
 * all the names the data containers of some reports use in their data sets.
 */
public class ResourceValidataionService {

	public boolean validateResources(JetUUniverse unv, IReport report, QueryInfo queryInfo, String name, boolean isBL) {
		Scope scope = new Scope(report, unv, queryInfo);
		// This is the same lookup rule as DataSetInfo.hasResource, but a blank or null name is not
		// let through here.
		return isBL ? scope.getBLNodeByQualifiedDisplayName(name) != null
				: scope.getResourceEntity(name, false) != null || scope.getOnTheFlyFormulaByMappingName(name) != null;
	}

	public boolean validateDCResources(JetUUniverse unv, IReport report, IDataContainer dc, String name, boolean isBL) {
		DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dc);
		// A container without a data set is checked against no query.
		return validateResources(unv, report, ds == null ? null : ds.getQueryInfo(), name, isBL);
	}

	/**
	 * Checks the names the data containers of the reports use against their data sets (only those
	 * of the given data sets) and logs each one not found. Returns the names not found.
	 */
	public List<String> validateDatasetResource(List datasets, List<IReport> reports, JetUUniverse unv) {
		List<String> invalid = new Vector<String>();
		for (IReport report : reports) {
			// Reports that are not JetObjects are skipped.
			if (!(report instanceof JetObject))
				continue;
			// The report is the root and its children are included, so check can walk every nested
			// container.
			DataContainerInfo info = DataContainerInfoFactory.newInstance().createDataContainerInfo(unv, report,
					(JetObject) report, true, false, true);
			check(info, datasets, report, unv, invalid);
		}
		return invalid;
	}

	private void check(DataContainerInfo info, List datasets, IReport report, JetUUniverse unv, List<String> invalid) {
		DataSet ds = info.getDataSet();
		// A null list means every data set. A container without a data set is not checked itself,
		// but its children still are.
		if (ds != null && (datasets == null || datasets.contains(ds))) {
			for (String n : info.getResourceNames(false, new GetResourceCondition(1))) {
				boolean bl = ds.fromBl();
				// Each name not found is listed and logged once, even when several containers or
				// data sets use it.
				if (!validateResources(unv, report, ds.getQueryInfo(), n, bl) && !invalid.contains(n)) {
					invalid.add(n);
					if (JRLog.isTrace(6))
						JRLog.trace(6, "invalid resource " + n);
				}
			}
		}
		// Children are walked depth first, in the order the info gives them.
		for (DataContainerInfo child : info.getChildren())
			check(child, datasets, report, unv, invalid);
	}
}
