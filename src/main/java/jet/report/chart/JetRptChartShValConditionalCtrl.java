package jet.report.chart;

public class JetRptChartShValConditionalCtrl extends jet.report.JetRptContainer implements jet.ireport.conditional.ConditionalControlObject {
}
