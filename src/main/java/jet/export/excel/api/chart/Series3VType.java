package jet.export.excel.api.chart;

public class Series3VType {
}
