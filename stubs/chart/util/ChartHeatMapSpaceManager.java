// Plain stand-in for the chart renderer (an outside library that can't be had): splits a heat map area into rectangles by size (slice and dice).
package chart.util;

import java.awt.*;
import java.util.*;

public class ChartHeatMapSpaceManager {

    protected Vector<Double> sizes = new Vector<Double>();
    protected Rectangle area = new Rectangle();
    protected Vector<Rectangle> splitSpace = new Vector<Rectangle>();
    protected Vector<Vector<Boolean>> showBorder = new Vector<Vector<Boolean>>();

    public void setSpaceInfo(Vector<Double> sizes, Rectangle area) {
        this.sizes = sizes;
        this.area = area;
    }

    public Vector<Rectangle> getSplitSpace() { return splitSpace; }
    /** Per rectangle whether its top, left, bottom and right border are drawn. */
    public Vector<Vector<Boolean>> getShowBorder() { return showBorder; }

    private double size(double d) {
        double v = Math.abs(d);
        return useLog ? Math.log10(1 + v) : useLn ? Math.log(1 + v) : v;
    }

    /** Splits the area along its longer side, each rectangle as wide as its share of the sizes. */
    public void doLayoutSpace() {
        splitSpace.clear();
        showBorder.clear();
        double sum = 0;
        for (Double d : sizes) {
            sum += d == null ? 0 : size(d);
        }
        boolean across = area.width >= area.height;
        double at = 0;
        for (Double d : sizes) {
            double share = sum == 0 ? 1.0 / sizes.size() : (d == null ? 0 : size(d)) / sum;
            Rectangle r = across
                    ? new Rectangle(area.x + (int) Math.round(at * area.width), area.y, (int) Math.round((at + share) * area.width) - (int) Math.round(at * area.width), area.height)
                    : new Rectangle(area.x, area.y + (int) Math.round(at * area.height), area.width, (int) Math.round((at + share) * area.height) - (int) Math.round(at * area.height));
            at += share;
            splitSpace.addElement(r);
            Vector<Boolean> b = new Vector<Boolean>();
            for (int k = 0; k < 4; k++) {
                b.addElement(Boolean.TRUE);
            }
            showBorder.addElement(b);
        }
    }
    protected boolean useLn;
    protected boolean useLog;
    public void setUseLn(boolean v) { useLn = v; }
    public void setUseLog(boolean v) { useLog = v; }
}
