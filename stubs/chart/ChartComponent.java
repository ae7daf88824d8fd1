// Plain stand-in for the chart renderer (an outside library that can't be had): a part of a chart platform (paper, legend, label) with its bounds and the hit areas it painted.
package chart;

import java.awt.*;
import java.util.*;

public abstract class ChartComponent {

    protected Rectangle bounds = new Rectangle();
    /** The hint shown for the last mouse position, or null. */
    public String[] hintText;
    /** Hit areas of the last paint: shape, hint lines and link {category, series, value}. */
    protected Vector<Object[]> hits = new Vector<Object[]>();

    public Rectangle getBounds() { return bounds; }
    public void setBounds(Rectangle r) { bounds = new Rectangle(r); }

    /** Prepares the part before it is located. */
    public void init() { hits.clear(); }

    /** Fixes the layout inside the bounds. */
    public void locate() { }

    public abstract void paint(Graphics2D g);

    protected void addHit(Shape s, String[] hint, int[] link) { hits.addElement(new Object[] {s, hint, link}); }

    private Object[] hit(int x, int y) {
        for (int i = hits.size() - 1; i >= 0; i--) {
            Object[] h = hits.elementAt(i);
            if (((Shape) h[0]).contains(x, y)) {
                return h;
            }
        }
        return null;
    }

    /** The hint lines at x, y (relative to the bounds), or null. */
    public String[] getHintValue(int x, int y) {
        Object[] h = hit(x, y);
        return h == null ? null : (String[]) h[1];
    }

    /** The link {category, series, value} at x, y (relative to the bounds); all -1 when none. */
    public int[] getLinkInfo(int x, int y) {
        Object[] h = hit(x, y);
        return h == null || h[2] == null ? new int[] {-1, -1, -1} : (int[]) h[2];
    }

    public Vector<Object[]> getHits() { return hits; }

}
