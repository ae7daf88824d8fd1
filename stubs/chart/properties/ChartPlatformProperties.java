// Plain stand-in for the chart renderer (an outside library that can't be had): the properties of a chart platform: background, margins, patterns, legend.
package chart.properties;

import java.util.*;
import chart.graphics.*;

public class ChartPlatformProperties {

    public ChartFillPattern[] getPatterns() { return patterns; }
    public boolean isShowLegend() { return showLegend; }
    public boolean isAntiAliasing() { return antiAliasing; }
    protected boolean antiAliasing;
    protected boolean autoLayout;
    protected ChartBackground background;
    protected Map bindedLineStyles;
    protected Map bindedPatterns;
    protected int bottomMargin;
    protected ChartCoordinatePaperProperties chartPaperProperties;
    protected String instanceName;
    protected int leftMargin;
    protected int minTickMarkerSpace;
    protected ChartFillPattern[] patterns;
    protected int rightMargin;
    protected boolean showLegend;
    protected int topMargin;
    public void setAntiAliasing(boolean v) { antiAliasing = v; }
    public void setAutoLayout(boolean v) { autoLayout = v; }
    public void setBackground(ChartBackground v) { background = v; }
    public void setBindedLineStyles(Map v) { bindedLineStyles = v; }
    public void setBindedPatterns(Map v) { bindedPatterns = v; }
    public void setBottomMargin(int v) { bottomMargin = v; }
    public void setChartPaperProperties(ChartCoordinatePaperProperties v) { chartPaperProperties = v; }
    public void setInstanceName(String v) { instanceName = v; }
    public void setLeftMargin(int v) { leftMargin = v; }
    public void setMinTickMarkerSpace(int v) { minTickMarkerSpace = v; }
    public void setPatterns(ChartFillPattern[] v) { patterns = v; }
    public void setRightMargin(int v) { rightMargin = v; }
    public void setShowLegend(boolean v) { showLegend = v; }
    public void setTopMargin(int v) { topMargin = v; }
    public ChartBackground getBackground() { return background; }
}
