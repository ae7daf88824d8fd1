package jet.report.chart;

public class JetRptChartShowValueFuncContainer extends jet.report.JetRptContainer {
}
