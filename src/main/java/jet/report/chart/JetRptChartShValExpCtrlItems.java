package jet.report.chart;

public class JetRptChartShValExpCtrlItems extends JetRptChartShValConditionalCtrl {
}
