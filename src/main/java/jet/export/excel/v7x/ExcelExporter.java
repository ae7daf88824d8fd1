package jet.export.excel.v7x;

public interface ExcelExporter {
}
