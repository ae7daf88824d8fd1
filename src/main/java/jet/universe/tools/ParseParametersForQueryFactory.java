/*
 * Two static factory methods that build a ParseParametersForQuery for a named query of a data
 * source in the catalog, one without and one with the RuntimeQueryInfo of the run.
 */
package jet.universe.tools;

import jet.dataengine.api.DSException;
import jet.universe.JetUUniverse;

/**
 * Makes the parameter finders of catalog queries.
 */
public class ParseParametersForQueryFactory {

	public static ParseParametersForQuery CreateParseParametersForQuery(JetUUniverse universe, String dataSourceName,
			String queryName) throws DSException {
		return new ParseParametersForQuery(universe, dataSourceName, queryName);
	}

	/**
	 * Same as the first, but the RuntimeQueryInfo is also handed to the constructor.
	 */
	public static ParseParametersForQuery CreateParseParametersForQuery(JetUUniverse universe, String dataSourceName,
			String queryName, RuntimeQueryInfo info) throws DSException {
		return new ParseParametersForQuery(universe, dataSourceName, queryName, info);
	}
}
