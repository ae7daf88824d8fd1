/*
 * Describes a data source query by catalog, data source, query name, BL name and a type number,
 * none of which change after construction. Names compare and hash ignoring case, with null treated
 * as "", so infos that are equal also share a hash.
 */
package jet.controls;

import jet.icontrols.QueryInfo;

/**
 * Query information; names compare ignoring case, and null counts as "".
 */
public class QueryInfoImpl implements QueryInfo {
    private final String catalog;
    private final String dsName;
    private final String queryName;
    private final String blName;
    private final int type;

    /**
     * The two-argument form leaves the query and BL names null and uses type 3. The three-argument
     * form uses type 0.
     */
    public QueryInfoImpl(String catalog, String dsName) {
        this(catalog, dsName, null, null, 3);
    }

    public QueryInfoImpl(String catalog, String dsName, String queryName) {
        this(catalog, dsName, queryName, null, 0);
    }

    public QueryInfoImpl(String catalog, String dsName, String queryName, String blName, int type) {
        this.catalog = catalog;
        this.dsName = dsName;
        this.queryName = queryName;
        this.blName = blName;
        this.type = type;
    }

    public String getCatalogName() {
        return catalog;
    }

    public String getDatasourceName() {
        return dsName;
    }

    public String getQueryName() {
        return queryName;
    }

    public String getBLName() {
        return blName;
    }

    public int getDataResoureType() {
        return type;
    }

    /**
     * Null and "" count as the same, and letters compare ignoring case, so same(null, "") and
     * same("Q1", "q1") are both true.
     */
    static boolean same(String a, String b) {
        return (a == null ? "" : a).equalsIgnoreCase(b == null ? "" : b);
    }

    /**
     * Hashes the upper-cased string so that names differing only in case hash alike. Null gives 0.
     */
    static int hash(String s) {
        return s == null ? 0 : s.toUpperCase().hashCode();
    }

    /**
     * All five parts must match. The names compare through same and the type compares exactly.
     */
    public boolean isEquals(QueryInfo q) {
        return q != null && same(catalog, q.getCatalogName()) && same(dsName, q.getDatasourceName())
                && same(queryName, q.getQueryName()) && same(blName, q.getBLName())
                && type == q.getDataResoureType();
    }

    public boolean equals(Object o) {
        return o instanceof QueryInfo && isEquals((QueryInfo) o);
    }

    /**
     * Each name hash is multiplied in by 31, and the type is added last without a multiplier.
     */
    public int hashCode() {
        return ((hash(catalog) * 31 + hash(dsName)) * 31 + hash(queryName)) * 31 + hash(blName) + type;
    }

    /**
     * Shows the query name when set, otherwise the BL name, for example cat/ds/q1(0).
     */
    public String toString() {
        return catalog + "/" + dsName + "/" + (queryName != null ? queryName : blName) + "(" + type + ")";
    }
}
