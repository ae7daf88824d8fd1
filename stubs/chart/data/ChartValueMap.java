// Plain stand-in for the chart renderer (an outside library that can't be had): maps data values to the numbers a chart draws.
package chart.data;

public interface ChartValueMap {

    /** The number drawn for a data value, or NaN when it has none. */
    double map(Object value);

}
