// Plain stand-in for the chart renderer (an outside library that can't be had): the color ranges of a gauge.
package chart.properties.gaugeProperties;

import java.util.*;

public class GaugeColorRangeProperties {
    protected GaugeRangeProperties other;
    protected Vector<GaugeRangeProperties> range;
    public void setOther(GaugeRangeProperties v) { other = v; }
    public void setRange(Vector<GaugeRangeProperties> v) { range = v; }
}
