package jet.dataservice.api;

import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.groupengine.GroupModel;
import jet.universe.JetUUniverse;

/**
 * Makes and registers the queries of a data service; each gets a new id.
 */
public interface JQueryFactory {
	/**
	 * A raw data query is built on no other query, so it takes no base id.
	 */
	JRawDataQuery createRawDataQuery(JetUUniverse catalog, String dataSourceName, String queryName,
			String[] mappingNames, ParameterValueList params);

	/**
	 * baseId is the id of the query whose rows are grouped.
	 */
	JGroupQuery createGroupQuery(int baseId, GroupModel root, ParameterValueList params);

	/**
	 * baseId is the id of the query whose rows the cross table is built from.
	 */
	JCrossTableQuery createCrossTableQuery(int baseId, GroupModel root, ParameterValueList params);

	/** Drops the query and its result. */
	void removeQuery(int queryId);
}
