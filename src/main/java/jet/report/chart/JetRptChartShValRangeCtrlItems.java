package jet.report.chart;

public class JetRptChartShValRangeCtrlItems extends jet.report.JetRptContainer {
}
