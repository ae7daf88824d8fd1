// Plain stand-in for the chart renderer (an outside library that can't be had): the properties of a label of a gauge.
package chart.properties.gaugeProperties;

import chart.data.*;
import chart.properties.*;

public class ChartGaugeLabelProperties {
    protected int height;
    protected int labelPosition;
    protected ChartLabelProperties propeties;
    protected float relativeX;
    protected float relativeY;
    protected boolean showLabel;
    protected ChartDataFilter textFormat;
    protected int width;
    public void setHeight(int v) { height = v; }
    public void setLabelPosition(int v) { labelPosition = v; }
    public void setPropeties(ChartLabelProperties v) { propeties = v; }
    public void setRelativeX(float v) { relativeX = v; }
    public void setRelativeY(float v) { relativeY = v; }
    public void setShowLabel(boolean v) { showLabel = v; }
    public void setTextFormat(ChartDataFilter v) { textFormat = v; }
    public void setWidth(int v) { width = v; }
    public int getLabelPosition() { return labelPosition; }
    public boolean isShowLabel() { return showLabel; }
}
