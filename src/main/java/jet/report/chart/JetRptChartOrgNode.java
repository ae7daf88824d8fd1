package jet.report.chart;

public class JetRptChartOrgNode extends JetRptChartComponent {
}
