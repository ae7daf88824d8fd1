/*
 * Scope bound to one data container. When the report or query info is not given, the constructors
 * take it from the container. The query info comes from the data set that the data container logic
 * reports as used. Measure set reads and additions go to the container itself.
 */
package jet.report.onTheFlyFormula;

import jet.controls.JetObject;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.report.formula.JetRptAbstractFormula;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;

/**
 * The scope of a data container: the data the container uses, and the formulas and measures
 * the container itself defines.
 */
public class DCScope extends Scope {
	private final IDataContainer dc;

	public DCScope(JetUUniverse catalog, IDataContainer dc) {
		this(catalog, dc == null ? null : ((JetObject) dc).getReport(), dc);
	}

	public DCScope(JetUUniverse catalog, IReport report, IDataContainer dc) {
		this(catalog, report, queryInfoOf(dc), dc);
	}

	public DCScope(JetUUniverse catalog, IReport report, QueryInfo q, IDataContainer dc) {
		// An explicit report wins; otherwise the container's own report is used, and with neither
		// the report stays null.
		super(report != null ? report : dc == null ? null : ((JetObject) dc).getReport(), catalog, q);
		this.dc = dc;
	}

	private static QueryInfo queryInfoOf(IDataContainer dc) {
		DataSet ds = dc == null ? null : ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dc);
		return ds == null ? null : ds.getQueryInfo();
	}

	public IDataContainer getDataContainer() {
		return dc;
	}

	public JetRptFlyFormulaMeasureSet getFlyFormulaMeasureSet() {
		return dc == null ? null : dc.getFlyFormulaMeasureSet();
	}

	public void addFlyFormulaMeasureSet(JetRptFlyFormulaMeasureSet set) {
		// Requires a non-null container, because the set is added to the container itself.
		dc.add(set);
	}

	public JetRptAbstractFormula getDynamicFormulaByMappingName(String mappingName) {
		Object o = getOnTheFlyFormulaByMappingName(mappingName);
		// Returns null when the mapping name finds nothing or finds an object that is not a
		// JetRptAbstractFormula.
		return o instanceof JetRptAbstractFormula ? (JetRptAbstractFormula) o : null;
	}
}
