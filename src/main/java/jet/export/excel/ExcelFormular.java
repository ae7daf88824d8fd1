package jet.export.excel;

public class ExcelFormular {
}
