// Plain stand-in for the chart renderer (an outside library that can't be had): the drill-down targets of a chart: its hit areas with category and series.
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

public class ChartDrillInfo {

    protected ChartPlatform platform;
    protected DSChartPlatform dsPlatform;

    public ChartDrillInfo(ChartPlatform platform) { this.platform = platform; }

    public void initChartPlatform(DSChartPlatform p) { dsPlatform = p; }

    /** The areas a drill down can start from. */
    public List getDrillAreas() { return new ChartHtmlMapExport(platform).areas; }

}
