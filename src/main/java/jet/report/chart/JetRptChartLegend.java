package jet.report.chart;

public class JetRptChartLegend extends JetRptChartComponent {
}
