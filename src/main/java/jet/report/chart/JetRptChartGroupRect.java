package jet.report.chart;

public class JetRptChartGroupRect extends JetRptChartComponent {
}
