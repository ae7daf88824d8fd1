package jet.export.excel;

public class ExcelChart {
}
