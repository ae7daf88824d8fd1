package jet.report.chart;

public class JetRptChartGroupRect extends jet.report.JetRptTemplatibleContainer implements jet.ireport.chart.IChartUnit {
}
