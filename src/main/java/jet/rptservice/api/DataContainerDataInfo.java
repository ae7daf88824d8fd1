package jet.rptservice.api;

import jet.dataengine.api.expression.IExpression;

/**
 * The queries that gave a data container its data (data queries and component queries), and the
 * browse filter put on it.
 */
public interface DataContainerDataInfo {
    /**
     * Kept apart from the component query ids below.
     */
    int[] getDataQueryIds();

    int[] getComponentQueryIds();

    IExpression getBrowseFilter();
}
