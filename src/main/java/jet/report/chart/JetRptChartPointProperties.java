package jet.report.chart;

public class JetRptChartPointProperties extends jet.report.JetRptTemplatibleContainer {
}
