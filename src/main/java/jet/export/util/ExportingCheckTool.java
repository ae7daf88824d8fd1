package jet.export.util;

public class ExportingCheckTool {
}
