package jet.report.chart;

public class JetRptChartShValRangeCtrlItems extends JetRptChartShValConditionalCtrl {
}
