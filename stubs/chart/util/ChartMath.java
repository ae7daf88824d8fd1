// Plain stand-in for the chart renderer (an outside library that can't be had): number helpers of the chart renderer.
package chart.util;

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

public class ChartMath {

    /** A data filter with these filter texts. */
    public static ChartDataFilter mapChartDataFilter(Vector filters) {
        ChartDataFilter f = new ChartDataFilter();
        f.setFilters(filters);
        return f;
    }

}
