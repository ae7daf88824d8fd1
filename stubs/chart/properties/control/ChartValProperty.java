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

public class ChartValProperty {
    protected ChartValFillIExpressionProperties chartValIExpressionProp;
    protected String[] chartValInfo;
    protected int conditionFillType;
    protected int graphFillType;
    public void setChartValIExpressionProp(ChartValFillIExpressionProperties v) { chartValIExpressionProp = v; }
    public void setChartValInfo(String[] v) { chartValInfo = v; }
    public void setConditionFillType(int v) { conditionFillType = v; }
    public void setGraphFillType(int v) { graphFillType = v; }
}
