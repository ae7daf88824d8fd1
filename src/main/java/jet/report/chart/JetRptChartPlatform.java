package jet.report.chart;

public class JetRptChartPlatform extends jet.report.JetRptDataContainer implements jet.ireport.chart.IChartUnit {
}
