package jet.export.excel;

public class ExcelChartInfo {
}
