package jet.report.chart;

public class JetRptChartGroupRectTitle extends jet.report.JetRptDBField {
}
