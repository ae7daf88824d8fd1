// Plain stand-in for the chart renderer (an outside library that can't be had): the background of a chart part: a fill, a border pen and margins.
package chart.graphics;

import java.awt.*;
import java.awt.geom.*;

public class ChartBackground {

    protected ChartFillPattern pattern;
    protected ChartPenStyle pen;

    public ChartBackground() { }
    public ChartBackground(Color c) { pattern = new ChartColorPattern(c); }

    public ChartFillPattern getPattern() { return pattern; }
    public ChartPenStyle getPen() { return pen; }

    public void paint(Graphics2D g, Rectangle r) {
        if (pattern != null) {
            pattern.fill(g, r);
        }
        paintBorder(g, r);
    }

    public void paintBorder(Graphics2D g, Rectangle r) {
        if (pen != null && borderStyle != 0) {
            pen.draw(g, new Rectangle2D.Float(r.x, r.y, r.width - 1, r.height - 1));
        }
    }
    protected int borderStyle;
    protected float bottom;
    protected float left;
    protected float right;
    protected float top;
    public void setBorderStyle(int v) { borderStyle = v; }
    public void setBottom(float v) { bottom = v; }
    public void setLeft(float v) { left = v; }
    public void setPattern(ChartFillPattern v) { pattern = v; }
    public void setPen(ChartPenStyle v) { pen = v; }
    public void setRight(float v) { right = v; }
    public void setTop(float v) { top = v; }
}
