package jet.util;

/**
 * What the engine of one data component tells of itself.
 */
public class ComponentEngineInfo extends ReportEngineInfo {
    private String datasetName;
    /**
     * datasetName is null and groupQueryID 0 until their setters are called.
     */
    private int groupQueryID;

    public String getDatasetName() {
        return datasetName;
    }

    public void setDatasetName(String datasetName) {
        this.datasetName = datasetName;
    }

    public int getGroupQueryID() {
        return groupQueryID;
    }

    public void setGroupQueryID(int groupQueryID) {
        this.groupQueryID = groupQueryID;
    }
}
