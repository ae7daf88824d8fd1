// Plain stand-in for the chart renderer (an outside library that can't be had): a line of a line chart: curved or straight, pen style number and width.
package chart.graphics;

import java.awt.*;

public class ChartLineStyle {

    protected boolean curved;
    protected int pen;
    protected int width;

    public ChartLineStyle(int curved, int pen, int width) {
        this.curved = curved != 0;
        this.pen = pen;
        this.width = width;
    }

    public boolean isCurved() { return curved; }
    public ChartPenStyle getPenStyle(Color c) {
        ChartPenStyle p = new ChartPenStyle(c, width);
        p.setDashPattern(pen);
        return p;
    }

}
