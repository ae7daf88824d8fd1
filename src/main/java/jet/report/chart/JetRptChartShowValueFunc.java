package jet.report.chart;

public class JetRptChartShowValueFunc extends AbstractJetRptChartBehaviourFunc {
}
