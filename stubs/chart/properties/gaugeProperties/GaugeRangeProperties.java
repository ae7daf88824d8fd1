// Plain stand-in for the chart renderer (an outside library that can't be had): chart part.
package chart.properties.gaugeProperties;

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

public class GaugeRangeProperties {
    protected ChartFillPattern fillPattern;
    protected float maxValue;
    protected float minValue;
    protected String rangeName;
    public void setFillPattern(ChartFillPattern v) { fillPattern = v; }
    public void setMaxValue(float v) { maxValue = v; }
    public void setMinValue(float v) { minValue = v; }
    public void setRangeName(String v) { rangeName = v; }
}
