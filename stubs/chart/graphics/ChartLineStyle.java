// Plain stand-in for the chart renderer (an outside library that can't be had): a line of a line chart: curved or straight, pen style number and width.
package chart.graphics;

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
