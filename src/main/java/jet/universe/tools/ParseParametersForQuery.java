/*
 * Looks a queriable up once in the constructor and collects the parameter names it needs into a
 * list that stays case-insensitively unique and in first-found order. For a query it takes the
 * parameters of the condition tree, of every where formula and of the user defined statement; for
 * file, user and hierarchical sources it scans their SQL or parameter text. It then adds what the
 * given mapping names refer to and the parameters named in the where portion. Names found in text
 * are kept only when the database knows them as parameters.
 */
package jet.universe.tools;

import java.util.Enumeration;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.universe.JetUDatabase;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWhereFormula;

import toolkit.db.DbTools;

/**
 * Finds the parameters a query of a catalog needs: those of its conditions, where formulas and
 * statement, of the formulas among the mapping names it is run for, and of its where portion.
 */
public class ParseParametersForQuery {

	private final JetUDatabase db;
	private final JetUQueriable query;
	private final RuntimeQueryInfo info;

	public ParseParametersForQuery(JetUUniverse universe, String dataSourceName, String queryName)
			throws DSException {
		this(universe, dataSourceName, queryName, null);
	}

	/**
	 * An unknown universe, data source or query throws DSException, so db and query are never null
	 * afterwards.
	 */
	public ParseParametersForQuery(JetUUniverse universe, String dataSourceName, String queryName,
			RuntimeQueryInfo info) throws DSException {
		db = universe == null ? null : universe.getDatabase(dataSourceName);
		query = db == null ? null : db.getQueriableByResourceName(queryName);
		if (query == null)
			throw new DSException(0, new Object[] { dataSourceName, queryName });
		this.info = info;
	}

	/**
	 * Without runtime info, only the query's own parameters are returned.
	 */
	public String[] getParameterNamesInQuery() {
		return info == null ? getParameterNamesInQuery(null, null)
				: getParameterNamesInQuery(info.getMappingNames(), info.getWherePortion());
	}

	/**
	 * The parameters of the query, and of the formulas among the mapping names and of the where
	 * portion when given.
	 */
	public String[] getParameterNamesInQuery(String[] mappingNames, String wherePortion) {
		Vector ret = new Vector();
		if (query instanceof JetUQuery) {
			JetUQuery q = (JetUQuery) query;
			for (Enumeration e = q.getPsqlQuery().getParameterValuePairs().keys(); e.hasMoreElements();)
				add(ret, (String) e.nextElement());
			JetUWhereFormula[] wf = q.getALLWhereFormula();
			for (int i = 0; wf != null && i < wf.length; i++)
				addAll(ret, wf[i].getRefParamFld());
			sqlParams(ret, q.getPsqlQuery().getUserDefinedQueryStmt());
		} else if (query instanceof JetUFileQuery)
			sqlParams(ret, ((JetUFileQuery) query).getSQLString());
		else if (query instanceof JetUUserDataSource)
			sqlParams(ret, ((JetUUserDataSource) query).getParameter());
		else if (query instanceof JetUHierDataSource) {
			sqlParams(ret, ((JetUHierDataSource) query).getParameter());
			addAll(ret, ((JetUHierDataSource) query).getParams());
		}
		// A mapping name that is a formula adds the parameters it refers to, and one that is a
		// parameter adds itself; other entities add nothing.
		for (int i = 0; mappingNames != null && i < mappingNames.length; i++) {
			JetUResourceEntity e = db.getResourceByName(query.getResourceName(), mappingNames[i]);
			if (e instanceof JetUFormula)
				addAll(ret, ((JetUFormula) e).getRefParamFld());
			else if (e instanceof JetUParameter)
				add(ret, e.getResourceName());
		}
		sqlParams(ret, wherePortion);
		return (String[]) ret.toArray(new String[ret.size()]);
	}

	/**
	 * DbTools.getFirstParameterNameInString is called on the same buffer until it returns null,
	 * and names unknown as parameters are dropped.
	 */
	private void sqlParams(Vector ret, String text) {
		if (text == null)
			return;
		StringBuffer b = new StringBuffer(text);
		String name;
		while ((name = DbTools.getFirstParameterNameInString(b, new StringBuffer())) != null)
			if (db.getParameterByResourceName(name) != null)
				add(ret, name);
	}

	private static void addAll(Vector ret, Vector names) {
		for (int i = 0; names != null && i < names.size(); i++) {
			Object o = names.elementAt(i);
			add(ret, o instanceof JetUResourceEntity ? ((JetUResourceEntity) o).getResourceName() : String.valueOf(o));
		}
	}

	/**
	 * A linear, case-insensitive duplicate check, so the spelling found first is kept.
	 */
	private static void add(Vector ret, String name) {
		for (int i = 0; i < ret.size(); i++)
			if (((String) ret.elementAt(i)).equalsIgnoreCase(name))
				return;
		ret.add(name);
	}
}
