// Plain stand-in for the chart renderer (an outside library that can't be had): the image map areas of a chart for DHTML, with the binding of the chart result.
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

public class ChartHtmlInfo {

    protected ChartPlatform platform;
    protected DSChartPlatform dsPlatform;

    public ChartHtmlInfo(ChartPlatform platform) { this.platform = platform; }

    public void initChartPlatform(DSChartPlatform p) { dsPlatform = p; }

    /** The ChartHtmlGraphInfo of each hit area. */
    public List getDHtmlInfo() { return new ChartHtmlMapExport(platform).areas; }

}
