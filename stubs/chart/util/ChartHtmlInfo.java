// Plain stand-in for the chart renderer (an outside library that can't be had): the image map areas of a chart for DHTML, with the binding of the chart result.
package chart.util;

import java.util.*;
import java.util.List;
import chart.*;
import jet.datastream.DSChartPlatform;

public class ChartHtmlInfo {

    protected ChartPlatform platform;
    protected DSChartPlatform dsPlatform;

    public ChartHtmlInfo(ChartPlatform platform) { this.platform = platform; }

    public void initChartPlatform(DSChartPlatform p) { dsPlatform = p; }

    /** The ChartHtmlGraphInfo of each hit area. */
    public List getDHtmlInfo() { return new ChartHtmlMapExport(platform).areas; }

}
