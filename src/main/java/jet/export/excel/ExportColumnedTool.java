package jet.export.excel;

public interface ExportColumnedTool {
}
