package jet.export.excel.tool;

public class PD {
}
