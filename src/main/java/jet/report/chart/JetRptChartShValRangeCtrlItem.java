package jet.report.chart;

public class JetRptChartShValRangeCtrlItem extends jet.report.JetRptContainer implements jet.ireport.conditional.ConditionalControlItem {
}
