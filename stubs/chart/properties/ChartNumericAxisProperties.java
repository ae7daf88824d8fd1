// Plain stand-in for the chart renderer (an outside library that can't be had): the properties of a value axis: range, increments and label format.
package chart.properties;

import chart.graphics.*;

public class ChartNumericAxisProperties extends ChartAxisProperties {
    protected int axisCricularGap;
    protected double axisIncrement;
    protected double axisIncrementForMinor;
    protected int axisLabelType;
    protected ChartPenStyle axisPen;
    protected int axisPositionType;
    protected boolean bestEffort;
    protected ChartPenStyle gridPen;
    protected boolean isShowPercent;
    protected int labelAxisGap;
    protected int labelEveryNTickMarks;
    protected double labelStartValue;
    protected ChartTextStyle labelTextStyle;
    protected double maxValue;
    protected double minValue;
    protected int numOfLabels;
    protected int numOfTickMarks;
    protected int numOfTickMarksForMinor;
    protected int placement;
    protected boolean showGrid;
    protected boolean showTickMarkLabels;
    protected int tickMarkLength;
    protected ChartPenStyle tickMarkPen;
    protected int tickMarkType;
    protected boolean useLabelStartValue;
    protected boolean usedRangeColor;
    public void setAxisCricularGap(int v) { axisCricularGap = v; }
    public void setAxisIncrement(double v) { axisIncrement = v; }
    public void setAxisIncrement(float v) { axisIncrement = v; }
    public void setAxisIncrementForMinor(double v) { axisIncrementForMinor = v; }
    public void setAxisLabelType(int v) { axisLabelType = v; }
    public void setAxisPen(ChartPenStyle v) { axisPen = v; }
    public void setAxisPositionType(int v) { axisPositionType = v; }
    public void setBestEffort(boolean v) { bestEffort = v; }
    public void setGridPen(ChartPenStyle v) { gridPen = v; }
    public void setIsShowPercent(boolean v) { isShowPercent = v; }
    public void setLabelAxisGap(int v) { labelAxisGap = v; }
    public void setLabelEveryNTickMarks(int v) { labelEveryNTickMarks = v; }
    public void setLabelStartValue(double v) { labelStartValue = v; }
    public void setLabelStartValue(float v) { labelStartValue = v; }
    public void setLabelTextStyle(ChartTextStyle v) { labelTextStyle = v; }
    public void setMaxValue(double v) { maxValue = v; }
    public void setMaxValue(float v) { maxValue = v; }
    public void setMinValue(double v) { minValue = v; }
    public void setMinValue(float v) { minValue = v; }
    public void setNumOfLabels(int v) { numOfLabels = v; }
    public void setNumOfTickMarks(int v) { numOfTickMarks = v; }
    public void setNumOfTickMarksForMinor(int v) { numOfTickMarksForMinor = v; }
    public void setPlacement(int v) { placement = v; }
    public void setShowGrid(boolean v) { showGrid = v; }
    public void setShowTickMarkLabels(boolean v) { showTickMarkLabels = v; }
    public void setTickMarkLength(int v) { tickMarkLength = v; }
    public void setTickMarkPen(ChartPenStyle v) { tickMarkPen = v; }
    public void setTickMarkType(int v) { tickMarkType = v; }
    public void setUseLabelStartValue(boolean v) { useLabelStartValue = v; }
    public void setUsedRangeColor(boolean v) { usedRangeColor = v; }
}
