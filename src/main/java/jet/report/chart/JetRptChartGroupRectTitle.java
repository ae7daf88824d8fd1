package jet.report.chart;

public class JetRptChartGroupRectTitle extends JetRptChartComponent {
}
