// Plain stand-in for the chart renderer (an outside library that can't be had): the fills of named category ranges.
package chart;

import java.util.*;

public class ChartRangeInfo {

    protected LinkedHashMap<String, String> fills = new LinkedHashMap<String, String>();

    /** Sets the fill (as pattern text) of a range. */
    public void addRangeFill(String range, String fill) { fills.put(range, fill); }
    public String getRangeFill(String range) { return fills.get(range); }

}
