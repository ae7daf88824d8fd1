// Plain stand-in for the chart renderer (an outside library that can't be had): a title or label of a chart platform.
package chart;

import java.awt.*;
import java.awt.geom.*;
import chart.graphics.*;
import chart.properties.*;

public class ChartLabel extends ChartComponent {

    protected ChartLabelProperties properties;

    public ChartLabel(ChartLabelProperties p) { properties = p; }

    public ChartLabelProperties getProperties() { return properties; }

    public void paint(Graphics2D g) {
        if (properties.getBackground() != null) {
            properties.getBackground().paint(g, bounds);
        }
        ChartTextStyle ts = properties.getTextStyle() == null ? new ChartTextStyle() : properties.getTextStyle();
        Rectangle2D d = ts.getDimension(g, properties.getText());
        float x = bounds.x + properties.getLeftMargin();
        if (properties.getTextAlignment() == 1) {
            x = (float) (bounds.getCenterX() - d.getWidth() / 2);
        } else if (properties.getTextAlignment() == 2) {
            x = (float) (bounds.getMaxX() - properties.getRightMargin() - d.getWidth());
        }
        ts.draw(g, properties.getText(), x, bounds.y + properties.getTopMargin());
    }

    protected int titleType;

    public void setTitleType(int t) { titleType = t; }
    protected Rectangle bounds;
    public void setBounds(Rectangle v) { bounds = v; }
}
