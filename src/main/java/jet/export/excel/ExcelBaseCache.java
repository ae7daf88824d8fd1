package jet.export.excel;

public class ExcelBaseCache {
}
