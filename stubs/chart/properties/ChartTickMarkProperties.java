// Plain stand-in for the chart renderer (an outside library that can't be had): the properties of the major or minor tick marks of an axis.
package chart.properties;

import chart.graphics.*;

public class ChartTickMarkProperties {
    protected boolean autoLabelNumber;
    protected boolean autoRotate;
    protected boolean corelateLabelFormat;
    protected boolean correlateLabel;
    protected boolean correlateTickMark;
    protected int labelEveryTickMark;
    protected int labelNumber;
    protected boolean showTickMarkLabels;
    protected ChartTextStyle tickMarkLabel;
    protected ChartPenStyle tickMarkPen;
    public void setAutoLabelNumber(boolean v) { autoLabelNumber = v; }
    public void setAutoRotate(boolean v) { autoRotate = v; }
    public void setCorelateLabelFormat(boolean v) { corelateLabelFormat = v; }
    public void setCorrelateLabel(boolean v) { correlateLabel = v; }
    public void setCorrelateTickMark(boolean v) { correlateTickMark = v; }
    public void setLabelEveryTickMark(int v) { labelEveryTickMark = v; }
    public void setLabelNumber(int v) { labelNumber = v; }
    public void setShowTickMarkLabels(boolean v) { showTickMarkLabels = v; }
    public void setTickMarkLabel(ChartTextStyle v) { tickMarkLabel = v; }
    public void setTickMarkPen(ChartPenStyle v) { tickMarkPen = v; }
}
