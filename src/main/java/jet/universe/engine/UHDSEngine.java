package jet.universe.engine;

import java.util.Vector;

import jet.universe.JetUUniverse;

/**
 * The query engine of a hierarchical data source, whose branches may have where formulas
 * (setFormulaWhere).
 */
public class UHDSEngine extends UQueryEngine {

	/**
	 * Only createEngine builds it, and only when the queriable is a JetUHierDataSource.
	 */
	protected UHDSEngine(JetUUniverse universe, String dataSourceName, String queryName, Vector mappingFlds,
			Vector groupParams, Vector addMappingFlds) throws Exception {
		super(universe, dataSourceName, queryName, mappingFlds, groupParams, addMappingFlds);
	}
}
