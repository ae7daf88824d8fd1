package jet.export.excel.reLayout;

public class ExcelInfo {
}
