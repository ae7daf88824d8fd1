package jet.export.excel;

public class ColumnedRptTool {
}
