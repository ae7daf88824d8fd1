package jet.util;

/**
 * What a report engine tells of itself while it runs.
 */
public class ReportEngineInfo {
    /**
     * Plain holder; fields stay 0 or null until set.
     */
    private int engineID;
    private String engineName;
    private Thread[] allThreads;
    private StreamEngineInfo streamEngineInfo;
    private ExportEngineInfo exportEngineInfo;

    public int getEngineID() {
        return engineID;
    }

    public void setEngineID(int engineID) {
        this.engineID = engineID;
    }

    public String getEngineName() {
        return engineName;
    }

    public void setEngineName(String engineName) {
        this.engineName = engineName;
    }

    public Thread[] getAllThreads() {
        // Returns the stored array itself, not a copy.
        return allThreads;
    }

    /**
     * The array is stored as given, so later changes to it show through here.
     */
    public void setAllThreads(Thread[] allThreads) {
        this.allThreads = allThreads;
    }

    public StreamEngineInfo getStreamEngineInfo() {
        return streamEngineInfo;
    }

    public void setStreamEngineInfo(StreamEngineInfo streamEngineInfo) {
        this.streamEngineInfo = streamEngineInfo;
    }

    public ExportEngineInfo getExportEngineInfo() {
        return exportEngineInfo;
    }

    public void setExportEngineInfo(ExportEngineInfo exportEngineInfo) {
        this.exportEngineInfo = exportEngineInfo;
    }
}
