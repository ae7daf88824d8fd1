package jet.report.chart;

public class JetRptChartOrgLine extends JetRptChartComponent {
}
