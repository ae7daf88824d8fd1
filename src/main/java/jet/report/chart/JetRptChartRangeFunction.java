package jet.report.chart;

public class JetRptChartRangeFunction extends AbstractJetRptChartBehaviourFunc {
}
