// Plain stand-in for the chart renderer (an outside library that can't be had): the fills of named category ranges.
package chart;

import java.awt.*;
import java.util.*;

public class ChartRangeInfo {

    protected LinkedHashMap<String, String> fills = new LinkedHashMap<String, String>();

    /** Sets the fill (as pattern text) of a range. */
    public void addRangeFill(String range, String fill) { fills.put(range, fill); }
    public String getRangeFill(String range) { return fills.get(range); }

    protected String otherFill;
    protected Color gridLineColor;
    protected int gridLineLineStyle;
    protected int gridLineThick;
    protected int gridLineTransp;
    protected boolean enable;

    public void setOtherFill(String f) { otherFill = f; }
    public void setGridLineColor(Color c) { gridLineColor = c; }
    public void setGridLineLineStyle(int s) { gridLineLineStyle = s; }
    public void setGridLineThick(int t) { gridLineThick = t; }
    public void setGridLineTransp(int t) { gridLineTransp = t; }
    public void setEnable(boolean b) { enable = b; }

}
