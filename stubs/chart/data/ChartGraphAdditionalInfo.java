// Plain stand-in for the chart renderer (an outside library that can't be had): what a chart graph links to.
package chart.data;

public interface ChartGraphAdditionalInfo {

    Object getLinkObject();

}
