// Plain stand-in for the chart renderer (an outside library that can't be had): one condition of a value: its expression, fill and legend text.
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

public class ChartShowValueSubCondition {

    protected ChartFillPattern fillColor;
    protected String legendText;
    protected Object nodeProperties;

    public ChartFillPattern getFillColor() { return fillColor; }
    public void setFillColor(ChartFillPattern f) { fillColor = f; }
    public String getLegendText() { return legendText; }
    public void setLegendText(String s) { legendText = s; }
    public void setNodeProperties(Object p) { nodeProperties = p; }
    protected int endValueType;
    protected int expressionIndex;
    protected boolean isCustomLabel;
    protected int startValueType;
    public void setEndValueType(int v) { endValueType = v; }
    public void setExpressionIndex(int v) { expressionIndex = v; }
    public void setIsCustomLabel(boolean v) { isCustomLabel = v; }
    public void setStartValueType(int v) { startValueType = v; }
}
