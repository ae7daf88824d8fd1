package jet.report.chart;

public abstract class JetRptChartComponent extends jet.report.JetRptRectangle implements jet.ireport.chart.IChartUnit {
}
