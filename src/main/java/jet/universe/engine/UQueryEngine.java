package jet.universe.engine;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.QueryInfoImpl;
import jet.rptengine.MappingFldsParseTool;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUUniverse;

/**
 * Prepares a catalog query for the mapping fields of a report: resolves them against the query
 * and collects the formulas, fields and parameters they need.
 */
public class UQueryEngine extends MappingFldsParseTool {

	/**
	 * The engine for the query: a hierarchical data source gets a UHDSEngine.
	 * 
	 * @param groupParams parameters used by groups, by name
	 * @param addMappingFlds further names the query must give
	 * @param resolveReport whether the report's own formulas are resolved too
	 */
	public static UQueryEngine createEngine(JetUUniverse universe, String dataSourceName, String queryName,
			Vector mappingFlds, Hashtable groupParams, Vector addMappingFlds, boolean resolveReport) throws Exception {
		// The kind of engine depends on the class of the queriable that the two names resolve to.
		boolean hds = universe.getQueriableByResourceName(dataSourceName, queryName) instanceof JetUHierDataSource;
		// Only the names of the group parameters are passed on, and their values are dropped; null
		// stays null.
		Vector gp = groupParams == null ? null : new Vector(groupParams.keySet());
		UQueryEngine e = hds ? new UHDSEngine(universe, dataSourceName, queryName, mappingFlds, gp, addMappingFlds)
				: new UQueryEngine(universe, dataSourceName, queryName, mappingFlds, gp, addMappingFlds);
		// Set after construction, so the constructor runs before resolveReport takes effect.
		e.bResolveRpt = resolveReport;
		return e;
	}

	protected UQueryEngine(JetUUniverse universe, String dataSourceName, String queryName, Vector mappingFlds,
			Vector groupParams, Vector addMappingFlds) throws Exception {
		// The query is identified by data source name and query name only.
		super(universe, null, new QueryInfoImpl(null, dataSourceName, queryName), mappingFlds, groupParams,
				addMappingFlds, null);
	}
}
