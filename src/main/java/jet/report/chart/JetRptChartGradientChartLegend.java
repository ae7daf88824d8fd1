package jet.report.chart;

public class JetRptChartGradientChartLegend extends JetRptChartLegend {
}
