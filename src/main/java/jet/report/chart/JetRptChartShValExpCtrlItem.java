package jet.report.chart;

public class JetRptChartShValExpCtrlItem extends jet.report.JetRptContainer implements jet.ireport.conditional.ConditionalControlItem {
}
