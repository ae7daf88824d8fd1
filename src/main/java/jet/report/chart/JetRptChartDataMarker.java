package jet.report.chart;

public class JetRptChartDataMarker extends JetRptChartComponent {
}
