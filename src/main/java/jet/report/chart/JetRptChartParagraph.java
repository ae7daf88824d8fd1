package jet.report.chart;

public class JetRptChartParagraph extends JetRptChartComponent {
}
