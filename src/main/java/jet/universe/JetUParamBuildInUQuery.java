package jet.universe;

import jet.universe.psql.RptPsqlQuery;

/**
 * A query the catalog builds itself to fetch the values of a parameter; it is never saved.
 */
public class JetUParamBuildInUQuery extends JetUQuery {

	public JetUParamBuildInUQuery() {
	}

	/**
	 * There is no description argument, and nothing is added to JetUQuery but the class.
	 */
	public JetUParamBuildInUQuery(String strName, RptPsqlQuery psqlQuery) {
		super(strName, psqlQuery);
	}
}
