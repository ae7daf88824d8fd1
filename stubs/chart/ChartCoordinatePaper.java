// Plain stand-in for the chart renderer (an outside library that can't be had): the paper the graphs are drawn on; this stand-in draws the values of the first data set as bars (a pie for pie charts).
package chart;

import java.awt.*;
import java.awt.geom.*;
import chart.data.*;
import chart.properties.*;

public class ChartCoordinatePaper extends ChartComponent {

    protected ChartPlatform platform;
    public ChartCoordinatePaperProperties properties;
    protected Rectangle graphArea = new Rectangle();

    public ChartCoordinatePaper(ChartPlatform platform, ChartCoordinatePaperProperties p) {
        this.platform = platform;
        properties = p;
    }

    public ChartCoordinatePaperProperties getProperties() { return properties; }
    public Rectangle getGraphArea() { return graphArea; }
    /** The name of the category field, or null. */
    public String getXDim() { return platform.getChartDefinition() == null ? null : platform.getChartDefinition().getCategory(); }
    /** The name of the series field, or null. */
    public String getZDim() { return platform.getChartDefinition() == null ? null : platform.getChartDefinition().getSeries(); }
    /** The link of the area last hit: {category, series, value}. */
    public int[] getDrilldown() { return lastLink; }
    /** The category and series names of the area last hit. */
    public String[] getDrilldownGroup() { return lastGroup; }

    protected int[] lastLink = {-1, -1, -1};
    protected String[] lastGroup = new String[2];

    public int[] getLinkInfo(int x, int y) {
        lastLink = super.getLinkInfo(x, y);
        ChartDataSetModel m = platform.getDataSetModel();
        lastGroup = new String[] {m == null ? null : m.nameAt(m.getCategoryNames(), lastLink[0]), m == null ? null : m.nameAt(m.getSeriesNames(), lastLink[1])};
        return lastLink;
    }

    public void locate() {
        graphArea = new Rectangle(bounds.x + properties.getLeftMargin() + 30, bounds.y + properties.getTopMargin() + 8,
                Math.max(1, bounds.width - properties.getLeftMargin() - properties.getRightMargin() - 40),
                Math.max(1, bounds.height - properties.getTopMargin() - properties.getBottomMargin() - 28));
    }

    public void paint(Graphics2D g) {
        hits.clear();
        if (properties.getBackground() != null) {
            properties.getBackground().paint(g, bounds);
        }
        ChartDataSetModel m = platform.getDataSetModel();
        if (m == null) {
            return;
        }
        double[][] v = m.getValues(0);
        boolean pie = platform.getChartDefinition() != null && platform.getChartDefinition().isPieChart();
        if (pie) {
            paintPie(g, v, m);
        } else {
            paintBars(g, v, m);
        }
    }

    private void paintBars(Graphics2D g, double[][] v, ChartDataSetModel m) {
        double max = 0, min = 0;
        for (double[] row : v) {
            for (double d : row) {
                max = Math.max(max, d);
                min = Math.min(min, d);
            }
        }
        if (max == min) {
            max = min + 1;
        }
        Rectangle a = graphArea;
        g.setColor(Color.gray);
        int zero = (int) (a.y + a.height * max / (max - min));
        g.drawLine(a.x, a.y, a.x, a.y + a.height);
        g.drawLine(a.x, zero, a.x + a.width, zero);
        int cats = v.length, sers = cats == 0 ? 0 : v[0].length;
        if (cats == 0 || sers == 0) {
            return;
        }
        float cw = (float) a.width / cats, bw = cw * 0.8f / sers;
        for (int c = 0; c < cats; c++) {
            for (int s = 0; s < sers; s++) {
                double d = v[c][s];
                float h = (float) (a.height * Math.abs(d) / (max - min));
                float x = a.x + c * cw + cw * 0.1f + s * bw;
                Rectangle2D.Float bar = new Rectangle2D.Float(x, d >= 0 ? zero - h : zero, Math.max(bw - 1, 1), h);
                platform.getPattern(sers > 1 ? s : c).fill(g, bar);
                addHit(new Rectangle2D.Float(bar.x - bounds.x, bar.y - bounds.y, bar.width, bar.height),
                        new String[] {m.nameAt(m.getCategoryNames(), c), m.nameAt(m.getSeriesNames(), s), String.valueOf(d)}, new int[] {c, s, 0});
            }
            String n = m.nameAt(m.getCategoryNames(), c);
            if (n != null) {
                g.setColor(Color.black);
                g.drawString(n, a.x + c * cw + 2, a.y + a.height + 14);
            }
        }
    }

    private void paintPie(Graphics2D g, double[][] v, ChartDataSetModel m) {
        double sum = 0;
        for (double[] row : v) {
            sum += row.length == 0 ? 0 : Math.abs(row[0]);
        }
        int d = Math.min(graphArea.width, graphArea.height);
        Rectangle r = new Rectangle(graphArea.x + (graphArea.width - d) / 2, graphArea.y + (graphArea.height - d) / 2, d, d);
        double start = 90;
        for (int c = 0; c < v.length && sum > 0; c++) {
            double ext = v[c].length == 0 ? 0 : 360 * Math.abs(v[c][0]) / sum;
            Arc2D.Double arc = new Arc2D.Double(r, start, -ext, Arc2D.PIE);
            platform.getPattern(c).fill(g, arc);
            Arc2D.Double rel = new Arc2D.Double(r.x - bounds.x, r.y - bounds.y, d, d, start, -ext, Arc2D.PIE);
            addHit(rel, new String[] {m.nameAt(m.getCategoryNames(), c), String.valueOf(v[c][0])}, new int[] {c, 0, 0});
            start -= ext;
        }
    }

    protected ChartScrollbar scrollbar = new ChartScrollbar();
    protected float[] startAndEnd = {0f, 1f};

    public ChartScrollbar getScrollbar() { return scrollbar; }
    /** The shown window {start, end} (0..1) of the categories. */
    public float[] getStartAndEndP() { return startAndEnd; }
    public boolean isBench() { return platform.getChartDefinition() != null && platform.getChartDefinition().isBenchCoordinateType(); }
    /** Takes the window from the platform's scroll bar information. */
    public void setShowIndex() {
        float[] s = platform.getScrollbarInfo();
        if (s != null && s.length > 1) {
            startAndEnd = new float[] {s[0], s[1]};
        }
    }
    protected Rectangle bounds;
    public void setBounds(Rectangle v) { bounds = v; }
    public Rectangle getBounds() { return bounds; }
}
