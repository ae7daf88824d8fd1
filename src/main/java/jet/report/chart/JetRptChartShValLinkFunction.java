package jet.report.chart;

public class JetRptChartShValLinkFunction extends AbstractJetRptChartLinkFunc {
}
