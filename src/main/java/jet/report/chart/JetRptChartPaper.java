package jet.report.chart;

public class JetRptChartPaper extends JetRptChartComponent {
}
