// Plain stand-in for the chart renderer (an outside library that can't be had): the legend: one icon and name per series (or category for pies).
package chart;

import java.awt.*;
import java.awt.geom.*;
import java.util.*;
import java.util.List;
import chart.data.*;
import chart.graphics.*;
import chart.properties.*;

public class ChartLegend extends ChartComponent {

    protected ChartPlatform platform;
    protected ChartLegendProperties properties;

    public ChartLegend(ChartPlatform platform, ChartLegendProperties p) {
        this.platform = platform;
        properties = p;
    }

    public ChartLegendProperties getProperties() { return properties; }

    public void paint(Graphics2D g) {
        hits.clear();
        if (properties.getBackground() != null) {
            properties.getBackground().paint(g, bounds);
        }
        ChartDataSetModel m = platform.getDataSetModel();
        List names = m == null ? null : m.getLegendNames();
        ChartTextStyle ts = properties.getLabelStyle() != null && properties.getLabelStyle().getTextStyle() != null
                ? properties.getLabelStyle().getTextStyle() : new ChartTextStyle();
        float y = bounds.y + properties.getTopMargin() + 2;
        for (int i = 0; names != null && i < names.size(); i++) {
            String n = String.valueOf(names.get(i));
            float x = bounds.x + properties.getLeftMargin() + 2;
            Rectangle2D d = ts.getDimension(g, n);
            ChartFillPattern f = platform.getPattern(i);
            Rectangle2D.Float box = new Rectangle2D.Float(x, (float) (y + (d.getHeight() - 8) / 2), 8, 8);
            f.fill(g, box);
            ts.draw(g, n, x + 12, y);
            addHit(new Rectangle2D.Float(x - bounds.x, y - bounds.y, (float) d.getWidth() + 12, (float) d.getHeight()), new String[] {n}, new int[] {-1, i, -1});
            y += d.getHeight() + 2;
        }
    }
    protected Rectangle bounds;
    public void setBounds(Rectangle v) { bounds = v; }
    public Rectangle getBounds() { return bounds; }
}
