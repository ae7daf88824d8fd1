package jet.reportset;

/**
 * A data set reading a query, or a business view, of a data source.
 */
public class JetRptQueryDataSet extends JetRptDataSet {
    /**
     * Type 1; the extending, hierarchical and on-demand data sets return 2, 3 and 4.
     */
    public int getDatasetType() {
        return 1;
    }

    public String getDsName() {
        return getDataSourceName();
    }
}
