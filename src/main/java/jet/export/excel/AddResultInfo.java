package jet.export.excel;

public class AddResultInfo {
}
