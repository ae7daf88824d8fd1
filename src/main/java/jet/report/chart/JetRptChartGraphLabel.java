package jet.report.chart;

public class JetRptChartGraphLabel extends JetRptChartComponent {
}
