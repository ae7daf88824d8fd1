/*
 * An immutable key whose equality and hash both come from its four parts joined with "|".
 */
package jet.server.api.crd;

/**
 * The key of a cached query result: catalog, data source, query type and query name.
 */
public class CRDInfoKey {
    private final String catalogName, dataSourceName, queryName;
    private final int queryType;

    public CRDInfoKey(String catalogName, String dataSourceName, int queryType, String queryName) {
        this.catalogName = catalogName;
        this.dataSourceName = dataSourceName;
        this.queryType = queryType;
        this.queryName = queryName;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public int getQueryType() {
        return queryType;
    }

    public String getQueryName() {
        return queryName;
    }

    /**
     * Two keys are equal when their joined strings match; for example catalog "c", source "d",
     * type 1 and query "q" all give "c|d|1|q".
     */
    public boolean equals(Object o) {
        return o instanceof CRDInfoKey && toString().equals(o.toString());
    }

    /**
     * Built from the same string as equals, so keys that are equal always hash the same.
     */
    public int hashCode() {
        return toString().hashCode();
    }

    public String toString() {
        return catalogName + "|" + dataSourceName + "|" + queryType + "|" + queryName;
    }
}
