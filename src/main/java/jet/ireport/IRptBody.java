package jet.ireport;

import java.util.List;

import jet.reportset.DataSet;

/**
 * The body of a report: the data container holding the report's components.
 */
public interface IRptBody extends IDataContainer {
    /** The data sets the containers of the body are bound to, each once. */
    List<DataSet> getUsedDataSet();
}
