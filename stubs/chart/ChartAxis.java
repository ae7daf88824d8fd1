// Plain stand-in for the chart renderer (an outside library that can't be had): an axis of a paper, with its properties.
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

public class ChartAxis {

    protected ChartAxisProperties properties;

    public ChartAxis(ChartAxisProperties p) { properties = p; }

    public ChartAxisProperties getProperties() { return properties; }
    /** True when the axis steps by a constant interval set by the user. */
    public boolean custommerConstant() { return properties != null && properties.getUnitProperties().isUseConstantInterval(); }

}
