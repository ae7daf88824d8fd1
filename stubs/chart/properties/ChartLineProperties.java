// Plain stand-in for the chart renderer (an outside library that can't be had): chart part.
package chart.properties;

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

public class ChartLineProperties {
    protected Color lineColor;
    protected String lineStringColor;
    protected int lineStyle;
    protected String lineStyleName;
    protected float thickness;
    public void setLineColor(Color v) { lineColor = v; }
    public void setLineStringColor(String v) { lineStringColor = v; }
    public void setLineStyle(Integer v) { lineStyle = v; }
    public void setLineStyle(int v) { lineStyle = v; }
    public void setLineStyleName(String v) { lineStyleName = v; }
    public void setThickness(float v) { thickness = v; }
    public void setThickness(int v) { thickness = v; }
}
