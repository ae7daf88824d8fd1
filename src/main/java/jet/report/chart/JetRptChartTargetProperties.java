package jet.report.chart;

public class JetRptChartTargetProperties extends jet.report.JetRptTemplatibleContainer {
}
