package jet.report.chart;

public abstract class AbstractJetRptChartBehaviourFunc extends jet.report.JetRptContainer {
}
