package jet.report.chart;

public class JetRptChartShValExpCtrlItems extends jet.report.JetRptContainer {
}
