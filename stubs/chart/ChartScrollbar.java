// Plain stand-in for the chart renderer (an outside library that can't be had): the scroll bar of a scrolled chart paper.
package chart;

import java.awt.*;
import java.awt.geom.*;
import java.util.*;
import java.util.List;

import chart.*;
import chart.chart2d.*;
import chart.chart3d.*;
import chart.data.*;
import chart.graphics.*;
import chart.properties.*;
import chart.properties.control.*;
import chart.properties.gaugeProperties.*;
import chart.util.*;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.IExpression;
import jet.datastream.DSChartPlatform;
import jet.report.link.Linkable;
import jet.util.JFieldValueNLSManager;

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

}
