package jet.rptservice.api;

import jet.dataengine.api.query.DatabaseMetadataInfo;

/**
 * Gives, by data source and query or connection name, what replaces the catalog's definitions
 * at run time; null where nothing does.
 */
public interface IRuntimeQueryInfoProvider {
    /**
     * Each method returns null where the catalog's own definition stays.
     */
    IDynamicQueryInfo getDynamicQueryInfo(String dataSourceName, String queryName);

    IDynamicConnectionInfo getDynamicConnectionInfo(String dataSourceName, String connectionName);

    DatabaseMetadataInfo getDatabaseMetadataInfo(String dataSourceName, String connectionName);
}
