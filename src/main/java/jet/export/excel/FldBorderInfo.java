package jet.export.excel;

public class FldBorderInfo {
}
