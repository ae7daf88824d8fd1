package jet.icontrols;

/**
 * Where a data set comes from: catalog, data source, query (or business view) and the kind of
 * data resource.
 */
public interface QueryInfo {
    String getCatalogName();

    String getDatasourceName();

    String getQueryName();

    String getBLName();

    int getDataResoureType();

    boolean isEquals(QueryInfo q);
}
