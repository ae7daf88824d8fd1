package jet.reportLogic.util;

import java.util.List;
import java.util.Vector;

import jet.controls.QueryInfoImpl;
import jet.icontrols.QueryInfo;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.universe.JetUUniverse;
import jet.universe.tools.ParseParametersForQuery;
import jet.universe.tools.ParseParametersForQueryFactory;
import jet.universe.tools.RuntimeQueryInfo;

/**
 * Query helpers shared by the report logic and the engine.
 */
public final class CommonTools {

	private CommonTools() {
	}

	/**
	 * The catalog query a query info reads: a business view's query info gives the query it is
	 * built on; null when there is no query name.
	 */
	public static QueryInfo getAvailableQueryInfo(QueryInfo queryInfo, JetUUniverse unv) {
		if (queryInfo == null || queryInfo.getQueryName() == null || queryInfo.getQueryName().length() == 0)
			return null;
		if (queryInfo.getDataResoureType() != 2)
			return queryInfo;
		return new QueryInfoImpl(queryInfo.getCatalogName(), queryInfo.getDatasourceName(), queryInfo.getQueryName());
	}

	/**
	 * The runtime query of a data set: the mapping names it fetches, with the fields the applied
	 * record security tests, and the where portion added for the run.
	 */
	public static RuntimeQueryInfo buildRuntimeQueryInfo(RuntimeQueryInfoParameter params,
			JRecordSecurityContainer recordSecurity) {
		RuntimeQueryInfo info = new RuntimeQueryInfo();
		List<String> names = params.getMappingNames();
		if (recordSecurity != null && recordSecurity.isApplied()) {
			names = names == null ? new Vector<String>() : new Vector<String>(names);
			List<String> rls = recordSecurity.getParamNamesInRLS();
			for (int i = 0; i < rls.size(); i++)
				if (!names.contains(rls.get(i)))
					names.add(rls.get(i));
		}
		info.setMappingNames(names == null ? new String[0] : names.toArray(new String[names.size()]));
		info.setWherePortion(params.getWherePortion());
		return info;
	}

	/**
	 * The names of the parameters the query needs for the runtime query.
	 */
	public static List<String> getQueryParamNames(JetUUniverse unv, QueryInfo queryInfo, RuntimeQueryInfo rqi,
			Object parameterProvider) throws jet.dataengine.api.DSException {
		List<String> ret = new Vector<String>();
		QueryInfo q = getAvailableQueryInfo(queryInfo, unv);
		if (unv == null || q == null)
			return ret;
		ParseParametersForQuery parser = ParseParametersForQueryFactory.CreateParseParametersForQuery(unv,
				q.getDatasourceName(), q.getQueryName(), rqi);
		String[] names = parser.getParameterNamesInQuery();
		for (int i = 0; names != null && i < names.length; i++)
			if (!ret.contains(names[i]))
				ret.add(names[i]);
		return ret;
	}
}
