// Plain stand-in for the chart renderer (an outside library that can't be had): the whole chart: definition, data, properties and its parts (paper, legend, labels), laid out and painted.
package chart;

import java.awt.*;
import java.util.*;
import java.util.List;
import chart.data.*;
import chart.graphics.*;
import chart.properties.*;

public class ChartPlatform {

    public int resolution;
    protected ChartDefinition definition;
    protected ChartDataSetModel model;
    protected ChartPlatformProperties properties;
    protected Rectangle bounds = new Rectangle();
    protected Vector<ChartComponent> components = new Vector<ChartComponent>();
    protected Vector<Integer> places = new Vector<Integer>();

    public ChartPlatform(ChartDefinition def, ChartDataSetModel model, ChartPlatformProperties p) {
        definition = def;
        this.model = model;
        properties = p == null ? new ChartPlatformProperties() : p;
    }

    public ChartDefinition getChartDefinition() { return definition; }
    public ChartDataSetModel getDataSetModel() { return model; }
    public ChartPlatformProperties getProperties() { return properties; }
    public Rectangle getBounds() { return bounds; }
    public void setBounds(Rectangle r) { bounds = new Rectangle(r); }
    public int getWidth() { return bounds.width; }
    public int getHeight() { return bounds.height; }
    public void setRes(int r) { resolution = r; }
    public boolean isSameRes(int r) { return resolution == r; }
    /** This stand-in does not scroll charts. */
    public boolean isSupportScrollChart() { return false; }
    /** The paper of a scrolled chart; none, as this stand-in does not scroll. */
    public ChartCoordinatePaper getSimplePaper() { return null; }

    public void add(ChartComponent c) { add(c, 2); }
    /** Adds a part; place 0 is a legend, 1 a label, 2 the paper. */
    public void add(ChartComponent c, int place) {
        components.addElement(c);
        places.addElement(place);
    }
    public void add(ChartLabel c, int place) { add((ChartComponent) c, place); }
    public void add(ChartLegend c, int place) { add((ChartComponent) c, place); }

    public ChartCoordinatePaper getChartCoordinatePaper() {
        for (ChartComponent c : components) {
            if (c instanceof ChartCoordinatePaper) {
                return (ChartCoordinatePaper) c;
            }
        }
        return null;
    }

    public ChartLegend getChartLegend() {
        for (ChartComponent c : components) {
            if (c instanceof ChartLegend) {
                return (ChartLegend) c;
            }
        }
        return null;
    }

    /** The fill of series (or category) i, from the platform's patterns or default colors. */
    public ChartFillPattern getPattern(int i) {
        ChartFillPattern[] p = properties.getPatterns();
        if (p != null && p.length > 0 && p[i % p.length] != null) {
            return p[i % p.length];
        }
        return new ChartColorPattern(new Color(ChartPropertyValues.DEFAULTCOLORS[i % ChartPropertyValues.DEFAULTCOLORS.length]));
    }

    public void init() {
        for (ChartComponent c : components) {
            c.init();
        }
    }

    /** Gives parts without bounds a place: labels on top, the legend at the right, the paper the rest. */
    public void locate() {
        int top = bounds.y, right = bounds.x + bounds.width;
        for (int i = 0; i < components.size(); i++) {
            ChartComponent c = components.elementAt(i);
            if (c.getBounds().isEmpty() && places.elementAt(i) == 1) {
                c.setBounds(new Rectangle(bounds.x, top, bounds.width, 20));
                top += 20;
            }
        }
        for (int i = 0; i < components.size(); i++) {
            ChartComponent c = components.elementAt(i);
            if (c.getBounds().isEmpty() && places.elementAt(i) == 0 && properties.isShowLegend()) {
                int w = Math.min(120, bounds.width / 4);
                c.setBounds(new Rectangle(right - w, top, w, bounds.y + bounds.height - top));
                right -= w;
            }
        }
        for (ChartComponent c : components) {
            if (c.getBounds().isEmpty() && c instanceof ChartCoordinatePaper) {
                c.setBounds(new Rectangle(bounds.x, top, right - bounds.x, bounds.y + bounds.height - top));
            }
            c.locate();
        }
    }

    /** Which part of the scroll bar is at x, y: 0 left button, 1 right button, 2 the bar; -1 none. */
    public int getMousePosition(int x, int y) { return -1; }

    public void paint(Graphics2D g) {
        paintNoLegendAndLabel(g);
        paintLegendAndLabel(g);
    }

    /** Paints the background and the paper. */
    public void paintNoLegendAndLabel(Graphics2D g) {
        if (properties.isAntiAliasing()) {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        if (properties.getBackground() != null) {
            properties.getBackground().paint(g, bounds);
        }
        for (ChartComponent c : components) {
            if (c instanceof ChartCoordinatePaper) {
                c.paint(g);
            }
        }
    }

    public void paintLegendAndLabel(Graphics2D g) {
        for (int i = 0; i < components.size(); i++) {
            ChartComponent c = components.elementAt(i);
            if (c instanceof ChartLegend ? properties.isShowLegend() : !(c instanceof ChartCoordinatePaper)) {
                c.paint(g);
            }
        }
    }

    public ChartShowValueConditionControl getShowValueConditions() { return showValueConditions; }

    public Vector<ChartComponent> getComponents() { return components; }

    protected float moveX, moveY;

    /** Shifts the drawing of a scrolled chart by dx, dy pixels. */
    public void setMoveLenght(float dx, float dy) { moveX = dx; moveY = dy; }
    public void setMoveLenght(int dx, int dy) { setMoveLenght((float) dx, (float) dy); }

    public float[] getScrollbarInfo() { return scrollbarInfo; }
    protected boolean autoMaxDataBoxH;
    protected boolean expandLegend;
    protected boolean isExpandLegend;
    protected int legendLabelStart;
    protected int maxDataBoxHeight;
    protected Shape orgLine;
    protected List orgLinePoints;
    protected Hashtable<String,List<Integer>> rangeAxisIndexs;
    protected ChartRangeInfo rangeInfo;
    protected float[] scrollbarInfo;
    protected ChartShowValueConditionControl showValueConditions;
    protected int usedMaxDataBoxHeight;
    public void setAutoMaxDataBoxH(boolean v) { autoMaxDataBoxH = v; }
    public void setIsExpandLegend(boolean v) { isExpandLegend = v; }
    public void setLegendLabelStart(int v) { legendLabelStart = v; }
    public void setMaxDataBoxHeight(int v) { maxDataBoxHeight = v; }
    public void setOrgLine(Shape v) { orgLine = v; }
    public void setOrgLinePoints(List v) { orgLinePoints = v; }
    public void setRangeAxisIndexs(Hashtable<String,List<Integer>> v) { rangeAxisIndexs = v; }
    public void setRangeInfo(ChartRangeInfo v) { rangeInfo = v; }
    public void setScrollbarInfo(float[] v) { scrollbarInfo = v; }
    public void setShowValueConditions(ChartShowValueConditionControl v) { showValueConditions = v; }
    public void setUsedMaxDataBoxHeight(int v) { usedMaxDataBoxHeight = v; }
    public boolean isExpandLegend() { return isExpandLegend; }
}
