/*
 * Identifies a catalog query by data source and query name. Both equality and hashing go through
 * the dot-joined string, so the two agree.
 */
package jet.rptservice.pub;

/**
 * A catalog query by its data source and name.
 */
public class KeyDataSourceQuery {
    private final String dataSourceName, queryName;

    public KeyDataSourceQuery(String dataSourceName, String queryName) {
        this.dataSourceName = dataSourceName;
        this.queryName = queryName;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public String getQueryName() {
        return queryName;
    }

    /**
     * Case-sensitive; a null part joins as the text null, so two keys on one source with null
     * query names are equal.
     */
    public boolean equals(Object o) {
        return o instanceof KeyDataSourceQuery && toString().equals(o.toString());
    }

    public int hashCode() {
        return toString().hashCode();
    }

    public String toString() {
        return dataSourceName + "." + queryName;
    }
}
