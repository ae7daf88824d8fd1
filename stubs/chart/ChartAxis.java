// Plain stand-in for the chart renderer (an outside library that can't be had): an axis of a paper, with its properties.
package chart;

import chart.properties.*;

public class ChartAxis {

    protected ChartAxisProperties properties;

    public ChartAxis(ChartAxisProperties p) { properties = p; }

    public ChartAxisProperties getProperties() { return properties; }
    /** True when the axis steps by a constant interval set by the user. */
    public boolean custommerConstant() { return properties != null && properties.getUnitProperties().isUseConstantInterval(); }

}
