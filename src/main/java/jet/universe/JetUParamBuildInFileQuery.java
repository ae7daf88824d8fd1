package jet.universe;

import jet.universe.psql.FileQuery;

/**
 * A file query the catalog builds itself from the SQL of a parameter; it is never saved.
 */
public class JetUParamBuildInFileQuery extends JetUFileQuery {

	public JetUParamBuildInFileQuery() {
	}

	/**
	 * This adds no state or behaviour to JetUFileQuery; only its class differs.
	 */
	public JetUParamBuildInFileQuery(String strName, String strDescription, FileQuery fileQuery) {
		super(strName, strDescription, fileQuery);
	}
}
