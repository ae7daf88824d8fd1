package jet.util;

/**
 * What the layout stream of an engine tells of itself.
 */
public class StreamEngineInfo {
    /**
     * Stays 0 until set.
     */
    private int pageNumber;

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
