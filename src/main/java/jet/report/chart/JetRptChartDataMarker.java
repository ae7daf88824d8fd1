package jet.report.chart;

public class JetRptChartDataMarker extends jet.report.JetRptDBField {
}
