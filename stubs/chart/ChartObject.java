// Plain stand-in for the chart renderer (an outside library that can't be had): one graph drawn in a paper.
package chart;

public abstract class ChartObject {

}
