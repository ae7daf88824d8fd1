// Plain stand-in for the chart renderer (an outside library that can't be had): the drill-down targets of a chart: its hit areas with category and series.
package chart.util;

import java.util.*;
import java.util.List;
import chart.*;
import jet.datastream.DSChartPlatform;

public class ChartDrillInfo {

    protected ChartPlatform platform;
    protected DSChartPlatform dsPlatform;

    public ChartDrillInfo(ChartPlatform platform) { this.platform = platform; }

    public void initChartPlatform(DSChartPlatform p) { dsPlatform = p; }

    /** The areas a drill down can start from. */
    public List getDrillAreas() { return new ChartHtmlMapExport(platform).areas; }

}
