package jet.report.chart;

public class JetRptChartShowValueEToAEntry extends jet.report.JetRptObject {
}
