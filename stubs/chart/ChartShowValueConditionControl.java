// Plain stand-in for the chart renderer (an outside library that can't be had): the value conditions of a chart and the data links of categories, series and legend.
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

public class ChartShowValueConditionControl {

    protected List<ChartShowValueCondition> conditions = new ArrayList<ChartShowValueCondition>();

    public void addCondition(ChartShowValueCondition c) { conditions.add(c); }
    public List<ChartShowValueCondition> getConditions() { return conditions; }
    protected List<ChartDataUsedInfo> legendLink;
    protected List<ChartDataUsedInfo> xLink;
    protected List<ChartDataUsedInfo> zLink;
    public void setLegendLink(List<ChartDataUsedInfo> v) { legendLink = v; }
    public void setXLink(List<ChartDataUsedInfo> v) { xLink = v; }
    public void setZLink(List<ChartDataUsedInfo> v) { zLink = v; }
}
