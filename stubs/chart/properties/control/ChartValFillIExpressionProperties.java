// Plain stand-in for the chart renderer (an outside library that can't be had): chart part.
package chart.properties.control;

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

public class ChartValFillIExpressionProperties {
    protected String cutomizeLabel;
    protected int direction;
    protected ChartFillPattern otherColor;
    protected List<ChartValFillIExpressionProperty> valFillExpressions;
    public void setDirection(int v) { direction = v; }
    public void setValFillExpressions(List<ChartValFillIExpressionProperty> v) { valFillExpressions = v; }
    public String getCutomizeLabel() { return cutomizeLabel; }
    public ChartFillPattern getOtherColor() { return otherColor; }
    public List<ChartValFillIExpressionProperty> getValFillExpressions() { return valFillExpressions; }
}
