package jet.export.excel.v7x.xlsAffix;

public class ExcelChartWriter {
}
