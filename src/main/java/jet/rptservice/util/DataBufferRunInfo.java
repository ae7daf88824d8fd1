package jet.rptservice.util;

/**
 * The buffer settings a data set ran with: page limits and the most group and raw buffers (and
 * their sizes) its queries may hold.
 */
public interface DataBufferRunInfo {
    /**
     * The data set these settings belong to; every limit below can be changed after creation.
     */
    String getDataSetName();

    String getDisplayName();

    void setMaxPageNumber(int n);

    int getMaxPageNumber();

    void setRecordsPerPage(int n);

    int getRecordsPerPage();

    void setMaxGroupBufferSize(int n);

    int getMaxGroupBufferSize();

    void setMaxGroupBufferNum(int n);

    int getMaxGroupBufferNum();

    void setMaxRawBufferSize(int n);

    int getMaxRawBufferSize();

    void setMaxRawBufferNum(int n);

    int getMaxRawBufferNum();
}
