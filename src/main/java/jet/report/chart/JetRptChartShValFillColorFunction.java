package jet.report.chart;

public class JetRptChartShValFillColorFunction extends AbstractJetRptChartBehaviourFunc {
}
