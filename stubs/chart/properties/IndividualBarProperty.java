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

public class IndividualBarProperty {
    protected float basePercent;
    protected float fixedBarGap;
    protected float fixedBarWidth;
    protected boolean isAuto;
    protected boolean isLarge;
    public void setBasePercent(float v) { basePercent = v; }
    public void setFixedBarGap(float v) { fixedBarGap = v; }
    public void setFixedBarWidth(float v) { fixedBarWidth = v; }
    public void setIsAuto(boolean v) { isAuto = v; }
    public void setIsLarge(boolean v) { isLarge = v; }
}
