/*
 * Gathers two lists of query ids, each kept in the order added and read back as int arrays, and
 * one browse filter that each set replaces.
 */
package jet.rptservice.impl;

import jet.dataengine.api.expression.IExpression;
import jet.rptservice.api.DataContainerDataInfo;
import jet.util.IntVector;

/**
 * The queries and browse filter of a data container's data.
 */
public class DataContainerDataInfoImpl implements DataContainerDataInfo {
    private final IntVector dataQueryIds = new IntVector();
    private final IntVector componentQueryIds = new IntVector();
    /**
     * This is null until setBrowseFilter is called, and passing null clears it again.
     */
    private IExpression browseFilter;

    public void addDataQueryId(int id) {
        dataQueryIds.addElement(id);
    }

    public void addComponentQueryId(int id) {
        componentQueryIds.addElement(id);
    }

    public int[] getDataQueryIds() {
        return dataQueryIds.getAllElements();
    }

    public int[] getComponentQueryIds() {
        return componentQueryIds.getAllElements();
    }

    public IExpression getBrowseFilter() {
        return browseFilter;
    }

    public void setBrowseFilter(IExpression filter) {
        browseFilter = filter;
    }
}
