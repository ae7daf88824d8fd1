// Plain stand-in for the chart renderer (an outside library that can't be had): a node of a line graph, drawn with node properties.
package chart.chart2d;

import java.awt.*;
import java.awt.geom.*;
import chart.graphics.*;
import chart.properties.*;

public class Graph2DLineNode {

    protected ChartNodeProperties properties = new ChartNodeProperties();
    protected float x, y;

    public void setLocation(float x, float y) { this.x = x; this.y = y; }

    public void drawNode(Graphics2D g) {
        float w = Math.max(properties.getShapeWidth(), 4), h = Math.max(properties.getShapeHeight(), 4);
        Shape s = properties.getShapeStyle() == 1 ? new Rectangle2D.Float(x - w / 2, y - h / 2, w, h) : new Ellipse2D.Float(x - w / 2, y - h / 2, w, h);
        Color f = properties.getNFillClr();
        if (f != null) {
            g.setColor(f);
            g.fill(s);
        }
        Color b = properties.getBorderClr();
        if (b != null) {
            g.setColor(b);
            g.setStroke(new BasicStroke(Math.max(properties.getBorderThickness(), 1)));
            g.draw(s);
        }
    }

    public void setFillPattern(ChartColorPattern p) { properties.setNFillClr(p == null ? null : p.getColor()); }
    public void setLoc(int x, int y) { setLocation(x, y); }
    public void setProperties(ChartNodeProperties v) { properties = v; }
}
