// Plain stand-in for the chart renderer (an outside library that can't be had): the properties of the walls and floor of a 3D paper.
package chart.properties;

import chart.graphics.*;

public class ChartWallProperties {
    protected ChartPenStyle border;
    protected ChartFillPattern pattern1;
    protected ChartFillPattern pattern2;
    public void setBorder(ChartPenStyle v) { border = v; }
    public void setPattern1(ChartFillPattern v) { pattern1 = v; }
    public void setPattern2(ChartFillPattern v) { pattern2 = v; }
}
