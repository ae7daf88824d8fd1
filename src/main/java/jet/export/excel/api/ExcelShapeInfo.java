package jet.export.excel.api;

public class ExcelShapeInfo {
}
