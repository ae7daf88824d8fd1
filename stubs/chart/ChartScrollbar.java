// Plain stand-in for the chart renderer (an outside library that can't be had): the scroll bar of a scrolled chart paper.
package chart;

import java.awt.geom.*;

public class ChartScrollbar {

    protected Rectangle2D bounds = new Rectangle2D.Float();
    protected boolean locate = true;
    protected int mouseX, mouseY;

    public void setLocate(boolean b) { locate = b; }
    public void setMouseLoc(int x, int y) { mouseX = x; mouseY = y; }
    public Rectangle2D getBounds() { return bounds; }
    /** The buttons; none on a bar of no size. */
    public Rectangle2D getLeftButtonBounds() { return bounds.isEmpty() ? null : new Rectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getHeight(), bounds.getHeight()); }
    public Rectangle2D getRightButtonBounds() { return bounds.isEmpty() ? null : new Rectangle2D.Double(bounds.getMaxX() - bounds.getHeight(), bounds.getY(), bounds.getHeight(), bounds.getHeight()); }
    /** True when moving the ends by those lengths leaves the bar. */
    public boolean isOutBounds(float left, float right) { return bounds.getX() + left < 0 || bounds.getMaxX() + right > bounds.getWidth(); }

    protected float[] scrollInfo = {0f, 1f};

    /** The shown window {start, end} (0..1). */
    public void setScrollInfo(float[] s) { if (s != null) { scrollInfo = s; } }
    public float[] getStartAndEndP() { return scrollInfo; }
    /** Places the bar under its window again. */
    public void locate() { locate = true; }

}
