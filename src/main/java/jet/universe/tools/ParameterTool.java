package jet.universe.tools;

import jet.dataengine.api.DSException;
import jet.universe.JetUDatabase;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.JetUWhereFormula;

/**
 * Questions about what a query depends on.
 */
public class ParameterTool {

	/**
	 * Whether the records of the query depend on who runs it: a where formula of the query uses
	 * the system variables (such as the user name).
	 */
	public static boolean isReferUserName(JetUUniverse universe, String dataSourceName, String queryName)
			throws DSException {
		JetUDatabase db = universe.getDatabase(dataSourceName);
		JetUQueriable q = db == null ? null : db.getQueriableByResourceName(queryName);
		// A missing data source and a missing query give the same error, naming both.
		if (q == null)
			throw new DSException(0, new Object[] { dataSourceName, queryName });
		// Only plain queries have where formulas here; every other queriable counts as not
		// depending on the user.
		if (!(q instanceof JetUQuery))
			return false;
		JetUWhereFormula[] wf = ((JetUQuery) q).getALLWhereFormula();
		for (int i = 0; wf != null && i < wf.length; i++)
			if (wf[i].useSysVars())
				return true;
		return false;
	}
}
