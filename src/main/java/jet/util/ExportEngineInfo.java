package jet.util;

/**
 * What the export side of an engine tells of itself.
 */
public class ExportEngineInfo {
    private int exportPageNumber;

    public int getExportPageNumber() {
        return exportPageNumber;
    }

    public void setExportPageNumber(int exportPageNumber) {
        this.exportPageNumber = exportPageNumber;
    }
}
