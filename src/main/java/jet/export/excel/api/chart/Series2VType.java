package jet.export.excel.api.chart;

public class Series2VType {
}
