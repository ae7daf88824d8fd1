package jet.export.excel;

public class ExcelFontInfo {
}
