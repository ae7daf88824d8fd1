// Plain stand-in for the chart renderer (an outside library that can't be had): the properties of a line drawn on a chart paper.
package chart.properties;

import java.awt.*;

public class ChartLineProperties {
    protected Color lineColor;
    protected String lineStringColor;
    protected int lineStyle;
    protected String lineStyleName;
    protected int thickness;
    public void setLineColor(Color v) { lineColor = v; }
    public void setLineStringColor(String v) { lineStringColor = v; }
    public void setLineStyle(Integer v) { lineStyle = v; }
    public void setLineStyle(int v) { lineStyle = v; }
    public void setLineStyleName(String v) { lineStyleName = v; }
    public void setThickness(float v) { thickness = (int) v; }
    public void setThickness(int v) { thickness = v; }
    public String getLineStringColor() { return lineStringColor; }
    public int getLineStyle() { return lineStyle; }
    public int getThickness() { return thickness; }
    public Color getLineColor() { return lineColor; }
}
