// Plain stand-in for the chart renderer (an outside library that can't be had): how a line is drawn: color, width, dash.
package chart.graphics;

import java.awt.*;

public class ChartPenStyle {

    /** Dash patterns by number: solid, dash, dot, dash-dot, long dash. */
    static final float[][] DASHES = {null, {6f, 4f}, {1f, 3f}, {6f, 3f, 1f, 3f}, {12f, 4f}};
    protected ChartColorPattern penColor = new ChartColorPattern(Color.black);
    protected float penWidth = 1f;
    protected int dashPattern;

    public ChartPenStyle() { }
    public ChartPenStyle(Color c, float width) { penColor = new ChartColorPattern(c); penWidth = width; }

    public ChartColorPattern getPenColor() { return penColor; }
    public float getPenWidth() { return penWidth; }
    public int getDashPattern() { return dashPattern; }

    public Stroke getStroke() {
        float[] d = dashPattern > 0 && dashPattern < DASHES.length ? DASHES[dashPattern] : null;
        float w = Math.max(penWidth, 0.1f);
        if (d != null) {
            float[] s = new float[d.length];
            for (int i = 0; i < d.length; i++) {
                s[i] = d[i] * w;
            }
            d = s;
        }
        return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, d, 0f);
    }

    /** Strokes the shape with this pen; a pen of no width or color draws nothing. */
    public void draw(Graphics2D g, Shape s) {
        if (penColor == null || penColor.getColor() == null || penWidth <= 0 || penColor.isNoFill()) {
            return;
        }
        Stroke os = g.getStroke();
        Paint op = g.getPaint();
        Composite oc = g.getComposite();
        g.setStroke(getStroke());
        g.setPaint(penColor.getColor());
        float a = Math.min(penColor.getAlpha(), 1f - transparency);
        if (a < 1f) {
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, a)));
        }
        g.draw(s);
        g.setStroke(os);
        g.setPaint(op);
        g.setComposite(oc);
    }
    protected int endCaps;
    protected int jointRadiusPixel;
    protected int lineJoints;
    protected boolean outlined;
    protected float transparency;
    protected boolean variabledDash;
    public void setDashPattern(int v) { dashPattern = v; }
    public void setEndCaps(int v) { endCaps = v; }
    public void setJointRadiusPixel(int v) { jointRadiusPixel = v; }
    public void setLineJoints(int v) { lineJoints = v; }
    public void setOutlined(boolean v) { outlined = v; }
    public void setPenColor(ChartColorPattern v) { penColor = v; }
    public void setPenWidth(float v) { penWidth = v; }
    public void setPenWidth(int v) { penWidth = v; }
    public void setTransparency(float v) { transparency = v; }
    public void setVariabledDash(boolean v) { variabledDash = v; }
}
