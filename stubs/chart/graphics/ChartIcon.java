// Plain stand-in for the chart renderer (an outside library that can't be had): a legend or marker icon: a shape drawn with a fill and a pen.
package chart.graphics;

import java.awt.*;
import java.awt.geom.*;

public class ChartIcon {

    /** The built-in icon shapes. */
    public static final String[] BUILTINICON = {"Square", "Circle", "Triangle", "Diamond", "Cross", "Line"};
    protected int iconWidth = 8;
    protected int iconHeight = 8;
    protected ChartFillPattern color;
    protected ChartPenStyle pen;

    public Shape getShape(float x, float y) {
        float w = iconWidth, h = iconHeight;
        switch (iconStyle) {
            case 1: return new Ellipse2D.Float(x, y, w, h);
            case 2: { Path2D.Float p = new Path2D.Float(); p.moveTo(x + w / 2, y); p.lineTo(x + w, y + h); p.lineTo(x, y + h); p.closePath(); return p; }
            case 3: { Path2D.Float p = new Path2D.Float(); p.moveTo(x + w / 2, y); p.lineTo(x + w, y + h / 2); p.lineTo(x + w / 2, y + h); p.lineTo(x, y + h / 2); p.closePath(); return p; }
            case 5: return new Rectangle2D.Float(x, y + h / 2 - 1, w, 2);
            default: return new Rectangle2D.Float(x, y, w, h);
        }
    }

    public void paint(Graphics2D g, float x, float y) {
        Shape s = getShape(x, y);
        if (color != null) {
            color.fill(g, s);
        }
        if (pen != null) {
            pen.draw(g, s);
        }
    }
    protected int iconStyle;
    public void setColor(ChartFillPattern v) { color = v; }
    public void setIconHeight(int v) { iconHeight = v; }
    public void setIconStyle(int v) { iconStyle = v; }
    public void setIconWidth(int v) { iconWidth = v; }
    public void setPen(ChartPenStyle v) { pen = v; }
}
