package jet.universe.tools;

import java.util.ArrayList;
import java.util.List;

import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;

/**
 * Questions about the queries of a catalog.
 */
public class UniverseTools {

	/**
	 * The names of the connections the query reads through, or null when it is not found.
	 */
	public static List<String> getConnections(JetUUniverse unv, String dataSourceName, String queryName) {
		JetUDatabase db = unv == null ? null : unv.getDatabase(dataSourceName);
		JetUQueriable q = db == null ? null : db.getQueriableByResourceName(queryName);
		// Null means the catalog, data source or query is missing. A found query with no
		// connections gives an empty list instead.
		if (q == null)
			return null;
		List<String> ret = new ArrayList<String>();
		JetUConnection[] c = q.getConnections();
		// Null entries are skipped, and each name is kept once in first-seen order; case counts.
		for (int i = 0; c != null && i < c.length; i++)
			if (c[i] != null && !ret.contains(c[i].getResourceName()))
				ret.add(c[i].getResourceName());
		return ret;
	}
}
