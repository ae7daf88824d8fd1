package jet.report.chart;

public class JetRptChartGraphLabel extends jet.report.JetRptTemplatible implements jet.ireport.chart.IChartUnit {
}
