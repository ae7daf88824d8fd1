package jet.export.excel.chart;

public class GroupStructure {
}
