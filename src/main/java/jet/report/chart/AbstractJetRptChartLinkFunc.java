package jet.report.chart;

public abstract class AbstractJetRptChartLinkFunc extends AbstractJetRptChartBehaviourFunc implements jet.report.link.Linkable {
}
