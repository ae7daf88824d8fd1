package jet.export.excel.api.chart;

public class ChartInfo {
}
