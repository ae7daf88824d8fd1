package jet.export.excel;

public class ExcelCache {
}
