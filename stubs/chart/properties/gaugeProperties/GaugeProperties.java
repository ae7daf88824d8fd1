// Plain stand-in for the chart renderer (an outside library that can't be had): the properties of a gauge: angles, ranges, pointers, labels and frame.
package chart.properties.gaugeProperties;

import java.util.*;
import chart.graphics.*;

public class GaugeProperties {

    protected boolean showGaugeLabel;
    protected int gaugeLabelPositionT;

    public void setShowGaugeLabel(boolean b) { showGaugeLabel = b; }
    public void setGaugeLabelPositionT(int p) { gaugeLabelPositionT = p; }
    protected boolean autoBackgroundFill;
    protected Vector<PointerProperties> barPointerList;
    protected int barPointerStyle;
    protected int barPointerThickness;
    protected PointerProperties barTargetPointer;
    protected ChartFillPattern circularBackground;
    protected ChartPenStyle circularBroder;
    protected float circularGap;
    protected int circularThickness;
    protected Vector<Integer> endMark;
    protected int endStyle;
    protected float frameSize;
    protected ChartPenStyle gaugeBarRangeBorder;
    protected int gaugeBarThickness;
    protected int gaugeBubbleHorizonalMargin;
    protected float gaugeBubbleRadiusRange;
    protected int gaugeBubbleVerticalMargin;
    protected ChartBackground gaugeFrame;
    protected ChartGaugeLabelProperties gaugeLabel;
    protected int gaugeLayout;
    protected float gaugeStartAngle;
    protected float gaugeStopAngle;
    protected float holeSize;
    protected float maxValue;
    protected float minValue;
    protected ChartGaugeLabelProperties pointLabel;
    protected int pointLabelPositionT;
    protected Vector<PointerProperties> pointerList;
    protected boolean pointerUseRangeColor;
    protected GaugeColorRangeProperties range;
    protected boolean showPointerLabel;
    protected boolean showRangeName;
    protected boolean showTargetLabel;
    protected boolean staffUseGadientEFfect;
    protected Vector<Integer> startMark;
    protected int startStyle;
    protected ChartFillPattern targetFill;
    protected ChartGaugeLabelProperties targetLabel;
    protected int targetLabelPositionT;
    protected PointerProperties targetP;
    protected double targetValue;
    protected boolean useRangeColorFill;
    protected boolean usedTargetValue;
    public void setAutoBackgroundFill(boolean v) { autoBackgroundFill = v; }
    public void setBarPointerList(Vector<PointerProperties> v) { barPointerList = v; }
    public void setBarPointerStyle(int v) { barPointerStyle = v; }
    public void setBarPointerThickness(int v) { barPointerThickness = v; }
    public void setBarTargetPointer(PointerProperties v) { barTargetPointer = v; }
    public void setCircularBackground(ChartFillPattern v) { circularBackground = v; }
    public void setCircularBroder(ChartPenStyle v) { circularBroder = v; }
    public void setCircularGap(float v) { circularGap = v; }
    public void setCircularThickness(int v) { circularThickness = v; }
    public void setEndMark(Vector<Integer> v) { endMark = v; }
    public void setEndStyle(int v) { endStyle = v; }
    public void setFrameSize(float v) { frameSize = v; }
    public void setGaugeBarRangeBorder(ChartPenStyle v) { gaugeBarRangeBorder = v; }
    public void setGaugeBarThickness(int v) { gaugeBarThickness = v; }
    public void setGaugeBubbleHorizonalMargin(int v) { gaugeBubbleHorizonalMargin = v; }
    public void setGaugeBubbleRadiusRange(float v) { gaugeBubbleRadiusRange = v; }
    public void setGaugeBubbleVerticalMargin(int v) { gaugeBubbleVerticalMargin = v; }
    public void setGaugeFrame(ChartBackground v) { gaugeFrame = v; }
    public void setGaugeLabel(ChartGaugeLabelProperties v) { gaugeLabel = v; }
    public void setGaugeLayout(int v) { gaugeLayout = v; }
    public void setGaugeStartAngle(float v) { gaugeStartAngle = v; }
    public void setGaugeStopAngle(float v) { gaugeStopAngle = v; }
    public void setHoleSize(float v) { holeSize = v; }
    public void setMaxValue(float v) { maxValue = v; }
    public void setMinValue(float v) { minValue = v; }
    public void setPointLabel(ChartGaugeLabelProperties v) { pointLabel = v; }
    public void setPointLabelPositionT(int v) { pointLabelPositionT = v; }
    public void setPointerList(Vector<PointerProperties> v) { pointerList = v; }
    public void setPointerUseRangeColor(boolean v) { pointerUseRangeColor = v; }
    public void setRange(GaugeColorRangeProperties v) { range = v; }
    public void setShowPointerLabel(boolean v) { showPointerLabel = v; }
    public void setShowRangeName(boolean v) { showRangeName = v; }
    public void setShowTargetLabel(boolean v) { showTargetLabel = v; }
    public void setStaffUseGadientEFfect(boolean v) { staffUseGadientEFfect = v; }
    public void setStartMark(Vector<Integer> v) { startMark = v; }
    public void setStartStyle(int v) { startStyle = v; }
    public void setTargetFill(ChartFillPattern v) { targetFill = v; }
    public void setTargetLabel(ChartGaugeLabelProperties v) { targetLabel = v; }
    public void setTargetLabelPositionT(int v) { targetLabelPositionT = v; }
    public void setTargetP(PointerProperties v) { targetP = v; }
    public void setTargetValue(double v) { targetValue = v; }
    public void setUseRangeColorFill(boolean v) { useRangeColorFill = v; }
    public void setUsedTargetValue(boolean v) { usedTargetValue = v; }
}
