package jet.report.chart;

public class JetRptChartLineNodePattern extends jet.report.JetRptObject {
}
