// Plain stand-in for the chart renderer (an outside library that can't be had): the chart type of one data set.
package chart.data;

public class ChartDataSetInfo {

    protected int chartType;

    public ChartDataSetInfo(int chartType) { this.chartType = chartType; }

    public int getChartType() { return chartType; }

}
