// Plain stand-in for the chart renderer (an outside library that can't be had): one color range of a gauge: its bounds, name and fill.
package chart.properties.gaugeProperties;

import chart.graphics.*;

public class GaugeRangeProperties {
    protected ChartFillPattern fillPattern;
    protected float maxValue;
    protected float minValue;
    protected String rangeName;
    public void setFillPattern(ChartFillPattern v) { fillPattern = v; }
    public void setMaxValue(float v) { maxValue = v; }
    public void setMinValue(float v) { minValue = v; }
    public void setRangeName(String v) { rangeName = v; }
}
