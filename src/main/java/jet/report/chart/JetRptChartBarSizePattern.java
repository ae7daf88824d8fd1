package jet.report.chart;

public class JetRptChartBarSizePattern extends jet.report.JetRptTemplatible {
}
