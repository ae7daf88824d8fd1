package jet.util;

import jet.universe.JetUUniverse;

/**
 * What names a query: its catalog, data source, query or business view, and resource type.
 */
public interface QueryKeyInfo {
    public CatalogInfo getCatalogInfo();

    public String getDataSourceName();

    public String getQueryName();

    public String getBVName();

    /**
     * QueryKeyInfoComparator compares this exactly, while the names are compared ignoring case.
     */
    public int getDataResourceType();

    /**
     * The catalog a query belongs to.
     */
    public interface CatalogInfo {
        public JetUUniverse getCatalog();
    }
}
