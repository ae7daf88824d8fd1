package jet.rptservice.engine.infocenter;

/**
 * What the report set engine keeps of one data set: whether the browse filters set by a viewer
 * apply to the containers on it, and the parameters the data set itself uses.
 */
public class DataSetCenter {
    private final String dataSetName;
    /**
     * Browse filters apply until they are turned off for this data set.
     */
    private boolean applyBrowseFilter = true;
    private String[] params;

    public DataSetCenter(String dataSetName) {
        this.dataSetName = dataSetName;
    }

    public String getDataSetName() {
        return dataSetName;
    }

    public boolean isApplyBrowseFilter() {
        return applyBrowseFilter;
    }

    public void setApplyBrowseFilter(boolean b) {
        applyBrowseFilter = b;
    }

    /**
     * This is null until first computed; ReportSetCenter fills it once, under a lock on this
     * center.
     */
    String[] getParams() {
        return params;
    }

    void setParams(String[] params) {
        this.params = params;
    }
}
