// Plain stand-in for the chart renderer (an outside library that can't be had): drawing helpers and the keys of the chart property map.
package chart.util;

import java.awt.*;
import java.awt.geom.*;
import java.util.*;
import java.util.List;
import chart.*;
import chart.data.*;
import chart.graphics.*;
import chart.properties.*;

public class ChartRenderTools {

    public static final String CategoryKey = "category";
    public static final String SeriesKey = "series";
    public static final String ValueKey = "value";
    public static final String conditionalKey = "conditional";
    public static final String conditionalShowValueInfoKey = "conditionalShowValueInfo";
    public static final String labelKey = "label";
    public static final String legendKey = "legend";
    public static final String lineNodeKey = "lineNode";
    public static final String paperKey = "paper";
    public static final String BarSizePatten = "barSize";

    /** The color as "#rrggbb". */
    public static String mapColorToString(Color c) {
        return c == null ? null : String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
    }

    /** r less the part taken by cut at side 0 top, 1 bottom, 2 left, 3 right. */
    public static Rectangle cutRectangle(Rectangle r, Rectangle cut, int side) {
        switch (side) {
            case 0: { int y = Math.max(r.y, cut.y + cut.height); return new Rectangle(r.x, y, r.width, Math.max(0, r.y + r.height - y)); }
            case 1: return new Rectangle(r.x, r.y, r.width, Math.max(0, cut.y - r.y));
            case 2: { int x = Math.max(r.x, cut.x + cut.width); return new Rectangle(x, r.y, Math.max(0, r.x + r.width - x), r.height); }
            default: return new Rectangle(r.x, r.y, Math.max(0, cut.x - r.x), r.height);
        }
    }

    public static ChartFillPattern getSelectAreaFillColor() {
        ChartColorPattern p = new ChartColorPattern(new Color(0x33, 0x66, 0xcc));
        p.setAlpha(0.25f);
        return p;
    }

    public static ChartPenStyle getSelectAreaPen() { return new ChartPenStyle(new Color(0x33, 0x66, 0xcc), 1f); }

    /** Draws the zoom-out button: raised, or sunk while pressed; lighter under the mouse. */
    public static void drawZomBut(Graphics2D g, Rectangle r, boolean pressed, boolean mouseOn) {
        g.setColor(mouseOn ? new Color(0xe8, 0xe8, 0xe8) : new Color(0xd4, 0xd0, 0xc8));
        g.fill3DRect(r.x, r.y, r.width, r.height, !pressed);
        g.setColor(Color.black);
        int cy = r.y + r.height / 2;
        g.drawLine(r.x + 3, cy, r.x + r.width - 4, cy);
    }

    /** The scroll window {start, length} of a platform: all of it, as this stand-in does not scroll. */
    public static float[] getScrollInfo(ChartPlatform p, float[] info) {
        return info != null ? info : new float[] {0f, 1f};
    }

    /** The largest bounds any of the labels takes in the text style. */
    public static Rectangle getMaxLabelBounds(List<String> labels, ChartTextStyle style, int a, int b, float... rest) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        Rectangle r = new Rectangle();
        for (String s : labels) {
            Rectangle2D d = style.getDimension(g, s);
            r.width = Math.max(r.width, (int) Math.ceil(d.getWidth()));
            r.height = Math.max(r.height, (int) Math.ceil(d.getHeight()));
        }
        g.dispose();
        return r;
    }

    /** The title rectangle of a label at the top of r, as high as its text. */
    public static Rectangle calculateTitleAutoPos(Rectangle r, ChartLabel label, int side) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        ChartLabelProperties p = label.getProperties();
        ChartTextStyle ts = p.getTextStyle() == null ? new ChartTextStyle() : p.getTextStyle();
        int h = (int) Math.ceil(ts.getDimension(g, p.getText()).getHeight()) + p.getTopMargin() + p.getBottomMargin();
        g.dispose();
        return side == 1 ? new Rectangle(r.x, r.y + r.height - h, r.width, h) : new Rectangle(r.x, r.y, r.width, h);
    }

    /** The color of a pattern text "#rrggbb" (or a fill pattern), or null. */
    public static ChartFillPattern getColor(Object o) {
        if (o instanceof ChartFillPattern) {
            return (ChartFillPattern) o;
        }
        try {
            return o == null ? null : new ChartColorPattern(Color.decode(o.toString().trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The graph area of a paper in the platform's coordinates. */
    public static Rectangle getGraphArea(Rectangle area, ChartCoordinatePaper paper) { return new Rectangle(area); }

    /** The arrow of a legend that does not fit: a 12 pixel square at the legend's bottom right, inside the platform. */
    public static Rectangle getLegendArrowLoc(Rectangle platform, Rectangle legend) {
        Rectangle r = new Rectangle(legend.x + legend.width - 12, legend.y + legend.height - 12, 12, 12);
        return r.intersection(platform);
    }

    /** The scroll window {start, end} (0..1) a selection in the graph area of a paper gives. */
    public static float[] getScrollInfo(Rectangle selection, ChartCoordinatePaper paper, float[] info) {
        Rectangle a = paper.getGraphArea();
        if (a.width <= 0) {
            return info;
        }
        float s = Math.max(0f, (float) (selection.x - a.x) / a.width), e = Math.min(1f, (float) (selection.x + selection.width - a.x) / a.width);
        float from = info == null ? 0f : info[0], len = info == null ? 1f : info[1] - info[0];
        return new float[] {from + s * len, from + e * len};
    }

    /** The scroll window {start, end} (0..1) of the categories a selection in the paper's graph area covers. */
    public static float[] getScrollInfo(Rectangle selection, ChartCoordinatePaper paper, ChartDataSetModel model) {
        return getScrollInfo(selection, paper, (float[]) null);
    }

}
