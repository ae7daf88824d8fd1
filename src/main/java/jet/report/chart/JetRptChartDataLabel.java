package jet.report.chart;

public class JetRptChartDataLabel extends JetRptChartComponent {
}
