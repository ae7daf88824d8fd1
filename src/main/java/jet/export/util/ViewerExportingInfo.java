package jet.export.util;

public class ViewerExportingInfo implements ExportingInfo {
}
