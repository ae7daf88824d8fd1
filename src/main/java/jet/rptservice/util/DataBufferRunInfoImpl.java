/*
 * Stores one data set's buffer limits as plain int fields, each set on its own. The two names are
 * fixed at construction, and every limit stays zero until its setter runs.
 */
package jet.rptservice.util;

/**
 * The buffer settings of one data set's run.
 */
public class DataBufferRunInfoImpl implements DataBufferRunInfo {
    private final String dataSetName, displayName;
    /**
     * No setter checks its value, so zero or negative limits are kept exactly as given.
     */
    private int maxPageNumber, recordsPerPage, maxGroupBufferSize, maxGroupBufferNum, maxRawBufferSize, maxRawBufferNum;

    public DataBufferRunInfoImpl(String dataSetName, String displayName) {
        this.dataSetName = dataSetName;
        this.displayName = displayName;
    }

    public String getDataSetName() { return dataSetName; }
    public String getDisplayName() { return displayName; }
    public void setMaxPageNumber(int n) { maxPageNumber = n; }
    public int getMaxPageNumber() { return maxPageNumber; }
    public void setRecordsPerPage(int n) { recordsPerPage = n; }
    public int getRecordsPerPage() { return recordsPerPage; }
    public void setMaxGroupBufferSize(int n) { maxGroupBufferSize = n; }
    public int getMaxGroupBufferSize() { return maxGroupBufferSize; }
    public void setMaxGroupBufferNum(int n) { maxGroupBufferNum = n; }
    public int getMaxGroupBufferNum() { return maxGroupBufferNum; }
    public void setMaxRawBufferSize(int n) { maxRawBufferSize = n; }
    public int getMaxRawBufferSize() { return maxRawBufferSize; }
    public void setMaxRawBufferNum(int n) { maxRawBufferNum = n; }
    public int getMaxRawBufferNum() { return maxRawBufferNum; }

    /**
     * Prints each buffer kind as count times size. For example, data set ds with 4 group buffers
     * of 100 and 2 raw buffers of 50 gives "ds[group 4x100, raw 2x50]". The page settings are left
     * out.
     */
    public String toString() {
        return dataSetName + "[group " + maxGroupBufferNum + "x" + maxGroupBufferSize + ", raw " + maxRawBufferNum + "x" + maxRawBufferSize + "]";
    }
}
