// Plain stand-in for the chart renderer (an outside library that can't be had): a two-dimensional paper.
package chart.chart2d;

import java.awt.*;
import java.util.*;
import chart.*;
import chart.data.*;
import chart.properties.*;

public class Chart2DPaper extends ChartCoordinatePaper {

    protected Vector charts = new Vector();

    public Chart2DPaper(ChartPlatform platform, ChartCoordinatePaperProperties p) { super(platform, p); }

    /** The graphs of the paper (none in this stand-in beyond the bars it paints). */
    public Vector getCharts() { return charts; }
    public boolean isBenchChart() { return platform.getChartDefinition() != null && platform.getChartDefinition().isBenchCoordinateType(); }
    /** The groups of category indexes of each category range, by range name. */
    public Hashtable<String, Vector<Vector<Integer>>> getRangeSplitIndex() { return rangeSplitIndex; }
    protected Hashtable<String, Vector<Vector<Integer>>> rangeSplitIndex = new Hashtable<String, Vector<Vector<Integer>>>();

    /** The bounds, in the paper, of the categories with those indexes. */
    public Rectangle getRangeBox(Vector<Integer> indexes) {
        ChartDataSetModel m = platform.getDataSetModel();
        int cats = m == null || m.getCategoryNames() == null ? 0 : m.getCategoryNames().size();
        if (cats == 0 || indexes == null || indexes.isEmpty()) {
            return new Rectangle();
        }
        int lo = Integer.MAX_VALUE, hi = -1;
        for (Integer i : indexes) {
            lo = Math.min(lo, i);
            hi = Math.max(hi, i);
        }
        float cw = (float) graphArea.width / cats;
        return new Rectangle((int) (graphArea.x + lo * cw), graphArea.y, (int) ((hi - lo + 1) * cw), graphArea.height);
    }

    /** The category axis, or null when the paper has none. */
    public ChartAxis getAxisX1() { return properties.getAxisXProperties() == null ? null : new ChartAxis(properties.getAxisXProperties()); }
    /** The series axis, or null when the paper has none. */
    public ChartAxis getAxisX2() { return properties.getAxisZProperties() == null ? null : new ChartAxis(properties.getAxisZProperties()); }

}
