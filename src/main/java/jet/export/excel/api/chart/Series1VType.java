package jet.export.excel.api.chart;

public class Series1VType {
}
