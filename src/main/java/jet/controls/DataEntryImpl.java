/*
 * Holds a query and a name as one data item, with equality and hash defined so that it can match
 * any DataEntry implementation on both parts.
 */
package jet.controls;

import jet.icontrols.DataEntry;
import jet.icontrols.QueryInfo;

/**
 * A named data item within a query; entries compare by query and name, ignoring case.
 */
public class DataEntryImpl implements DataEntry {
    private final QueryInfo qInfo;
    private final String name;

    public DataEntryImpl(QueryInfo qInfo, String name) {
        this.qInfo = qInfo;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public QueryInfo getQueryInfo() {
        return qInfo;
    }

    public boolean equals(Object o) {
        if (!(o instanceof DataEntry)) {
            return false;
        }
        DataEntry d = (DataEntry) o;
        QueryInfo q = d.getQueryInfo();
        // Names are compared through QueryInfoImpl.same; a null query equals only a null query,
        // otherwise the query's own isEquals decides.
        return QueryInfoImpl.same(name, d.getName()) && (qInfo == null ? q == null : qInfo.isEquals(q));
    }

    public int hashCode() {
        // Uses QueryInfoImpl.hash for the name, the partner of the helper used in equals; a null
        // query adds 0.
        return QueryInfoImpl.hash(name) * 31 + (qInfo == null ? 0 : qInfo.hashCode());
    }

    public String toString() {
        return qInfo + ":" + name;
    }
}
