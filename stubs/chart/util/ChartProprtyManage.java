// Plain stand-in for the chart renderer (an outside library that can't be had): reads properties of a chart result object.
package chart.util;

import jet.datastream.DSChartPlatform;

public class ChartProprtyManage {

    /** The number of the property; 0 when it is missing or not a number. */
    public static int getIntPropertyByName(DSChartPlatform p, String name) {
        Object o = p.getPropertyByName(name) == null ? null : p.getPropertyByName(name).getObject();
        return o instanceof Number ? ((Number) o).intValue() : 0;
    }

    /** The text of the property; null when it is missing. */
    public static String getStringPropertyByName(DSChartPlatform p, String name) {
        Object o = p.getPropertyByName(name) == null ? null : p.getPropertyByName(name).getObject();
        return o == null ? null : o.toString();
    }

}
