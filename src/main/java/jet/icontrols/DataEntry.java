package jet.icontrols;

/**
 * A named data item (column, query, data source ...) within a query.
 */
public interface DataEntry {
    String getName();

    QueryInfo getQueryInfo();
}
