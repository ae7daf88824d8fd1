package jet.report.chart;

public abstract class JetRptChartShValConditionalCtrl extends jet.report.JetRptContainer implements jet.ireport.conditional.ConditionalControlObject {
}
