package jet.util;

import java.util.Vector;

import jet.acl.JetPolicy;
import jet.universe.JetUDatabase;
import jet.universe.psql.JetSCGroup;
import toolkit.db.DbTools;
import toolkit.db.PsqlQuery;

/**
 * Row level security helpers: the condition groups of a policy and the parameters they name.
 */
public class RLSTools {

	/**
	 * The condition groups of the policy (each a Vector of condition texts, joined by AND), a
	 * condition row given as String[] joined into one text.
	 */
	public static Vector mergeSCGroups(JetPolicy policy) {
		Vector ret = new Vector();
		// A null policy or one with no children gives an empty Vector.
		Vector c = policy == null ? null : policy.getChildren();
		for (int i = 0; c != null && i < c.size(); i++) {
			// Children that are not condition groups are skipped.
			if (!(c.elementAt(i) instanceof JetSCGroup))
				continue;
			Vector g = ((JetSCGroup) c.elementAt(i)).getGroup();
			Vector t = new Vector(g.size());
			for (int k = 0; k < g.size(); k++) {
				Object o = g.elementAt(k);
				// The parts of a String[] are joined by single spaces, so {"a", "=", "1"} becomes
				// "a = 1"; other elements are kept as they are.
				t.addElement(o instanceof String[] ? String.join(" ", (String[]) o) : o);
			}
			ret.addElement(t);
		}
		return ret;
	}

	/**
	 * The names the policy's conditions use that are parameters of the database.
	 */
	public static Vector getParamsInPolicy(JetUDatabase udb, String queryName, JetPolicy policy) {
		Vector names = DbTools.getMappingNamesInRawSql(PsqlQuery.getStringOfWPGroups(mergeSCGroups(policy)));
		Vector ret = new Vector();
		for (int i = 0; i < names.size(); i++) {
			String n = (String) names.elementAt(i);
			// A null database gives an empty result, and names that are not database parameters
			// are dropped.
			if (udb != null && udb.getParameterByResourceName(n) != null)
				ret.addElement(n);
		}
		return ret;
	}
}
