package jet.report.chart;

public class JetRptChartLabel extends JetRptChartComponent {
}
