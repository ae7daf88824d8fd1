package jet.report.chart;

public class JetRptChartAxisLinkFunction extends AbstractJetRptChartLinkFunc {
}
