// Plain stand-in for the chart renderer (an outside library that can't be had): a fill with one color.
package chart.graphics;

import java.awt.*;
import java.awt.geom.*;

public class ChartColorPattern extends ChartFillPattern {

    protected Color color;
    protected boolean noFill;

    public ChartColorPattern() { this(Color.white); }
    public ChartColorPattern(Color c) { color = c; }

    public Color getColor() { return color; }
    public void setColor(Color c) { color = c; }
    public void setNoFill(boolean b) { noFill = b; }
    public boolean isNoFill() { return noFill; }
    public Paint getPaint(Rectangle2D r) { return noFill ? null : color; }
    protected float alpha;
    public void setAlpha(float v) { alpha = v; }
}
