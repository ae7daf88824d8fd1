// Plain stand-in for the chart renderer (an outside library that can't be had): number helpers of the chart renderer.
package chart.util;

import java.util.*;
import chart.data.*;

public class ChartMath {

    /** A data filter with these filter texts. */
    public static ChartDataFilter mapChartDataFilter(Vector filters) {
        ChartDataFilter f = new ChartDataFilter();
        f.setFilters(filters);
        return f;
    }

}
