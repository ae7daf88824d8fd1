package jet.report.chart;

public class JetRptChartPointerPattern extends jet.report.JetRptTemplatible {
}
