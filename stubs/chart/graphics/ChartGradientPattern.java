// Plain stand-in for the chart renderer (an outside library that can't be had): a two-color gradient fill; pattern 0 runs left to right, 1 top to bottom, 2 diagonal, 3 from the centre.
package chart.graphics;

import java.awt.*;
import java.awt.geom.*;

public class ChartGradientPattern extends ChartFillPattern {

    protected int pattern;
    protected ChartColorPattern startColor = new ChartColorPattern(Color.white);
    protected ChartColorPattern endColor = new ChartColorPattern(Color.black);
    protected Point2D.Float startPoint = new Point2D.Float(0f, 0f);
    protected Point2D.Float endPoint = new Point2D.Float(1f, 0f);

    public ChartGradientPattern(int pattern) {
        this.pattern = pattern;
        if (pattern == 1) {
            endPoint = new Point2D.Float(0f, 1f);
        } else if (pattern == 2) {
            endPoint = new Point2D.Float(1f, 1f);
        } else if (pattern == 3) {
            startPoint = new Point2D.Float(.5f, .5f);
        }
    }

    public int getPattern() { return pattern; }
    public ChartColorPattern getStartColor() { return startColor; }
    public ChartColorPattern getEndColor() { return endColor; }
    public void setStartColor(ChartColorPattern c) { startColor = c; }
    public void setEndColor(ChartColorPattern c) { endColor = c; }
    /** Relative start point, 0..1 across the filled area. */
    public Point2D.Float getStartPoint() { return startPoint; }
    public Point2D.Float getEndPoint() { return endPoint; }
    public void setStartPoint(Point2D.Float p) { startPoint = p; }
    public void setEndPoint(Point2D.Float p) { endPoint = p; }

    public Paint getPaint(Rectangle2D r) {
        float x1 = (float) (r.getX() + startPoint.x * r.getWidth()), y1 = (float) (r.getY() + startPoint.y * r.getHeight());
        float x2 = (float) (r.getX() + endPoint.x * r.getWidth()), y2 = (float) (r.getY() + endPoint.y * r.getHeight());
        if (x1 == x2 && y1 == y2) {
            x2 += 1;
        }
        return new GradientPaint(x1, y1, startColor.getColor(), x2, y2, endColor.getColor(), pattern == 3);
    }
    protected float alpha;
    public void setAlpha(float v) { alpha = v; }
}
