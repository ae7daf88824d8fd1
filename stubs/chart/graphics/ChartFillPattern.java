// Plain stand-in for the chart renderer (an outside library that can't be had): how an area is filled.
package chart.graphics;

import java.awt.*;
import java.awt.geom.*;

public abstract class ChartFillPattern {

    protected float alpha = 1f;

    public void setAlpha(float a) { alpha = a; }
    /** Opacity in percent. */
    public void setAlpha(int percent) { alpha = percent / 100f; }
    public float getAlpha() { return alpha; }

    /** The paint for an area with these bounds, or null for no fill. */
    public abstract Paint getPaint(Rectangle2D r);

    public void fill(Graphics2D g, Shape s) {
        Paint p = getPaint(s.getBounds2D());
        if (p == null) {
            return;
        }
        Paint op = g.getPaint();
        Composite oc = g.getComposite();
        g.setPaint(p);
        if (alpha < 1f) {
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, alpha)));
        }
        g.fill(s);
        g.setPaint(op);
        g.setComposite(oc);
    }

}
