package jet.report.chart;

public class JetRptChartGaugeTypeProperties extends jet.report.JetRptTemplatibleContainer {
}
