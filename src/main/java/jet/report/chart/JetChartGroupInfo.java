package jet.report.chart;

public class JetChartGroupInfo {
}
