package jet.dataengine.api.query;

import java.util.Hashtable;

import jet.universe.JetUUniverse;

/**
 * A query on a data source of a catalog; connections and database metadata given at run time
 * replace those of the catalog, by connection name.
 */
public interface JDSQuery extends JQuery {
	JetUUniverse getCatalog();

	/**
	 * Names a data source of the catalog returned by getCatalog.
	 */
	String getDataSourceName();

	String getQueryName();

	/** Connection name to DataDescription. */
	Hashtable getDynamicConnections();

	/** Connection name to DatabaseMetadataInfo. */
	Hashtable getDynamicDatabaseMetadataInfos();
}
