// Plain stand-in for the chart renderer (an outside library that can't be had): a line graph.
package chart.chart2d;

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

public class Graph2DLine extends ChartObject {

    protected Shape[][] itemShapes;

    /** The node shapes by series and category, or null before the line is drawn. */
    public Shape[][] getItemShapes() { return itemShapes; }

}
