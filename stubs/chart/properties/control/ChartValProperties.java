// Plain stand-in for the chart renderer (an outside library that can't be had): the value properties of a chart.
package chart.properties.control;

import java.util.*;
import java.util.List;

public class ChartValProperties {

    protected List<ChartValProperty> valProperties = new ArrayList<ChartValProperty>();

    public void addValPropery(ChartValProperty p) { valProperties.add(p); }
    public List<ChartValProperty> getValProperties() { return valProperties; }

}
