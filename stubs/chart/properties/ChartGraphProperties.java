// Plain stand-in for the chart renderer (an outside library that can't be had): the properties of the graphs of a paper: bars, lines, pies, gauges, indicators.
package chart.properties;

import java.awt.*;
import java.util.*;
import java.util.List;
import chart.graphics.*;

public class ChartGraphProperties {

    protected ChartFillPattern[] guagePatterns;

    /** The fills of the normal, alert and error ranges of a gauge. */
    public void setGuagePatterns(ChartFillPattern normal, ChartFillPattern alert, ChartFillPattern error) {
        guagePatterns = new ChartFillPattern[] {normal, alert, error};
    }

    protected String lineStyleText;
    protected int[][] lineStyleList;

    /** The line styles as text, as a template stores them. */
    public void setLineStyleList(String s) { lineStyleText = s; }
    /** The line styles {curved, pen, width} by series. */
    public void setLineStyleList(int[][] v) { lineStyleList = v; }

    protected List lineNodeList;

    /** The node properties of each line. */
    public List getLineNodeList() { return lineNodeList; }
    public void setLineNodeList(List l) { lineNodeList = l; }
    protected ChartFillPattern[] areaPatternList;
    protected float barGap;
    protected int barStyle;
    protected float barWidth;
    protected String bulletDataSize;
    protected ChartFillPattern[] comparativeMeasureColorList;
    protected int comparativeMeasureWidth;
    protected boolean contour;
    protected ChartPenStyle contourPen;
    protected boolean cutBubble;
    protected int depth;
    protected int depthDirection;
    protected int donutWidth;
    protected IndividualBarProperty[] dynamicBarWidthList;
    protected boolean fillThreshold;
    protected boolean fillThreshold2;
    protected float fixedBarGap;
    protected float fixedBarWidth;
    protected IndividualBarProperty[] fixedBarWidthList;
    protected Color gaugeAlertColor;
    protected double gaugeAlertValueMax;
    protected double gaugeAlertValueMin;
    protected int gaugeBarLayout;
    protected ChartPenStyle gaugeBarPen;
    protected ChartFillPattern gaugeBubbleOtherColor;
    protected Vector gaugeBubbleRangeName;
    protected boolean gaugeDialCurveIsFill;
    protected int gaugeDialCurveStyle;
    protected int gaugeDialLineArrowStyle;
    protected int gaugeDialLineStyle;
    protected int gaugeDialOuterInnerGap;
    protected int gaugeDialStartAngle;
    protected int gaugeDialStopAngle;
    protected Color gaugeErrorColor;
    protected double gaugeErrorValueMax;
    protected double gaugeErrorValueMin;
    protected Color gaugeNormalColor;
    protected double gaugeNormalValueMax;
    protected double gaugeNormalValueMin;
    protected int horizonalMargin;
    protected int indicatorCategoryLabelPosition;
    protected ChartFillPattern[] indicatorColors;
    protected ChartBackground indicatorFrame;
    protected float indicatorFrameSize;
    protected int indicatorGraphFillStyle;
    protected int indicatorGraphStyle;
    protected Vector<String> indicatorImages;
    protected String indicatorMaxValue;
    protected Vector indicatorMaxValues;
    protected String indicatorMinValue;
    protected Vector indicatorMinValues;
    protected ChartFillPattern indicatorOtherColor;
    protected String indicatorOtherImage;
    protected String indicatorOtherName;
    protected Vector indicatorRangeNames;
    protected boolean indicatorShowCategoryName;
    protected boolean indicatorShowValue;
    protected int indicatorValueLabelPosition;
    protected String indictorImagePath;
    protected boolean isHorizontal;
    protected int lEDStyle;
    protected boolean lEDUsedImage;
    protected Color lineNodeColor;
    protected float lineNodeFillTransparency;
    protected int lineNodeHeight;
    protected ChartPenStyle lineNodePen;
    protected int lineNodeStyle;
    protected int lineNodeWidth;
    protected int lineThickness;
    protected Color meanLineColor;
    protected int meanLineNodeStyle;
    protected int meanLineType;
    protected int motionControlSpeed;
    protected float outGap;
    protected double pieExplodeDistance;
    protected int pieGap;
    protected Color pieSlimLegColor;
    protected float pieXRotation;
    protected float pieYRotation;
    protected ChartFillPattern[] qualitativeRangesColorList;
    protected int qualitativeRangesWidth;
    protected int radarArrowStyle;
    protected float radarFillTransparence;
    protected boolean radarIsFill;
    protected boolean radarIsShowColumnName;
    protected float radiusRange;
    protected boolean showMeanLine;
    protected boolean showMotionBubble;
    protected boolean showMotionLine;
    protected boolean showPieName;
    protected boolean showThresholdLine;
    protected boolean showThresholdLine2;
    protected boolean smoothedLine;
    protected int specialFeatureMeasureType;
    protected int specialFeatureMeasureWidth;
    protected Color stockDownBarColor;
    protected Color stockLineColor;
    protected Color stockUpBarColor;
    protected boolean suppressZeroLabel;
    protected float thresholdFillTransparency;
    protected Color thresholdLineColor;
    protected Color thresholdLineColor2;
    protected int thresholdLineStyle;
    protected double thresholdValue;
    protected double thresholdValue2;
    protected boolean use3DEffect;
    protected boolean useDepth;
    protected boolean useDropline;
    protected boolean useFixedBarWidth;
    protected boolean useNodeColor;
    protected int valueLabelType;
    protected boolean varyColorbyValues;
    protected int verticalMargin;
    public void setAreaPatternList(ChartFillPattern[] v) { areaPatternList = v; }
    public void setBarGap(float v) { barGap = v; }
    public void setBarStyle(int v) { barStyle = v; }
    public void setBarWidth(float v) { barWidth = v; }
    public void setBulletDataSize(String v) { bulletDataSize = v; }
    public void setComparativeMeasureColorList(ChartFillPattern[] v) { comparativeMeasureColorList = v; }
    public void setComparativeMeasureWidth(int v) { comparativeMeasureWidth = v; }
    public void setContour(boolean v) { contour = v; }
    public void setContourPen(ChartPenStyle v) { contourPen = v; }
    public void setCutBubble(boolean v) { cutBubble = v; }
    public void setDepth(int v) { depth = v; }
    public void setDepthDirection(int v) { depthDirection = v; }
    public void setDonutWidth(int v) { donutWidth = v; }
    public void setDynamicBarWidthList(IndividualBarProperty[] v) { dynamicBarWidthList = v; }
    public void setFillThreshold(boolean v) { fillThreshold = v; }
    public void setFillThreshold2(boolean v) { fillThreshold2 = v; }
    public void setFixedBarGap(float v) { fixedBarGap = v; }
    public void setFixedBarWidth(float v) { fixedBarWidth = v; }
    public void setFixedBarWidthList(IndividualBarProperty[] v) { fixedBarWidthList = v; }
    public void setGaugeAlertColor(Color v) { gaugeAlertColor = v; }
    public void setGaugeAlertValueMax(double v) { gaugeAlertValueMax = v; }
    public void setGaugeAlertValueMax(int v) { gaugeAlertValueMax = v; }
    public void setGaugeAlertValueMin(double v) { gaugeAlertValueMin = v; }
    public void setGaugeAlertValueMin(int v) { gaugeAlertValueMin = v; }
    public void setGaugeBarLayout(int v) { gaugeBarLayout = v; }
    public void setGaugeBarPen(ChartPenStyle v) { gaugeBarPen = v; }
    public void setGaugeBubbleOtherColor(ChartFillPattern v) { gaugeBubbleOtherColor = v; }
    public void setGaugeBubbleRangeName(Vector v) { gaugeBubbleRangeName = v; }
    public void setGaugeDialCurveIsFill(boolean v) { gaugeDialCurveIsFill = v; }
    public void setGaugeDialCurveStyle(int v) { gaugeDialCurveStyle = v; }
    public void setGaugeDialLineArrowStyle(int v) { gaugeDialLineArrowStyle = v; }
    public void setGaugeDialLineStyle(int v) { gaugeDialLineStyle = v; }
    public void setGaugeDialOuterInnerGap(int v) { gaugeDialOuterInnerGap = v; }
    public void setGaugeDialStartAngle(int v) { gaugeDialStartAngle = v; }
    public void setGaugeDialStopAngle(int v) { gaugeDialStopAngle = v; }
    public void setGaugeErrorColor(Color v) { gaugeErrorColor = v; }
    public void setGaugeErrorValueMax(double v) { gaugeErrorValueMax = v; }
    public void setGaugeErrorValueMax(int v) { gaugeErrorValueMax = v; }
    public void setGaugeErrorValueMin(double v) { gaugeErrorValueMin = v; }
    public void setGaugeErrorValueMin(int v) { gaugeErrorValueMin = v; }
    public void setGaugeNormalColor(Color v) { gaugeNormalColor = v; }
    public void setGaugeNormalValueMax(double v) { gaugeNormalValueMax = v; }
    public void setGaugeNormalValueMax(int v) { gaugeNormalValueMax = v; }
    public void setGaugeNormalValueMin(double v) { gaugeNormalValueMin = v; }
    public void setGaugeNormalValueMin(int v) { gaugeNormalValueMin = v; }
    public void setHorizonalMargin(int v) { horizonalMargin = v; }
    public void setIndicatorCategoryLabelPosition(int v) { indicatorCategoryLabelPosition = v; }
    public void setIndicatorColors(ChartFillPattern[] v) { indicatorColors = v; }
    public void setIndicatorFrame(ChartBackground v) { indicatorFrame = v; }
    public void setIndicatorFrameSize(float v) { indicatorFrameSize = v; }
    public void setIndicatorGraphFillStyle(int v) { indicatorGraphFillStyle = v; }
    public void setIndicatorGraphStyle(int v) { indicatorGraphStyle = v; }
    public void setIndicatorImages(Vector<String> v) { indicatorImages = v; }
    public void setIndicatorMaxValue(String v) { indicatorMaxValue = v; }
    public void setIndicatorMaxValues(Vector v) { indicatorMaxValues = v; }
    public void setIndicatorMinValue(String v) { indicatorMinValue = v; }
    public void setIndicatorMinValues(Vector v) { indicatorMinValues = v; }
    public void setIndicatorOtherColor(ChartFillPattern v) { indicatorOtherColor = v; }
    public void setIndicatorOtherImage(String v) { indicatorOtherImage = v; }
    public void setIndicatorOtherName(String v) { indicatorOtherName = v; }
    public void setIndicatorRangeNames(Vector v) { indicatorRangeNames = v; }
    public void setIndicatorShowCategoryName(boolean v) { indicatorShowCategoryName = v; }
    public void setIndicatorShowValue(boolean v) { indicatorShowValue = v; }
    public void setIndicatorValueLabelPosition(int v) { indicatorValueLabelPosition = v; }
    public void setIndictorImagePath(String v) { indictorImagePath = v; }
    public void setIsHorizontal(boolean v) { isHorizontal = v; }
    public void setLEDStyle(int v) { lEDStyle = v; }
    public void setLEDUsedImage(boolean v) { lEDUsedImage = v; }
    public void setLineNodeColor(Color v) { lineNodeColor = v; }
    public void setLineNodeFillTransparency(float v) { lineNodeFillTransparency = v; }
    public void setLineNodeHeight(int v) { lineNodeHeight = v; }
    public void setLineNodePen(ChartPenStyle v) { lineNodePen = v; }
    public void setLineNodeStyle(int v) { lineNodeStyle = v; }
    public void setLineNodeWidth(int v) { lineNodeWidth = v; }
    public void setLineThickness(int v) { lineThickness = v; }
    public void setMeanLineColor(Color v) { meanLineColor = v; }
    public void setMeanLineNodeStyle(int v) { meanLineNodeStyle = v; }
    public void setMeanLineType(int v) { meanLineType = v; }
    public void setMotionControlSpeed(int v) { motionControlSpeed = v; }
    public void setOutGap(float v) { outGap = v; }
    public void setPieExplodeDistance(double v) { pieExplodeDistance = v; }
    public void setPieGap(int v) { pieGap = v; }
    public void setPieSlimLegColor(Color v) { pieSlimLegColor = v; }
    public void setPieXRotation(float v) { pieXRotation = v; }
    public void setPieYRotation(float v) { pieYRotation = v; }
    public void setQualitativeRangesColorList(ChartFillPattern[] v) { qualitativeRangesColorList = v; }
    public void setQualitativeRangesWidth(int v) { qualitativeRangesWidth = v; }
    public void setRadarArrowStyle(int v) { radarArrowStyle = v; }
    public void setRadarFillTransparence(float v) { radarFillTransparence = v; }
    public void setRadarFillTransparence(int v) { radarFillTransparence = v; }
    public void setRadarIsFill(boolean v) { radarIsFill = v; }
    public void setRadarIsShowColumnName(boolean v) { radarIsShowColumnName = v; }
    public void setRadiusRange(float v) { radiusRange = v; }
    public void setShowMeanLine(boolean v) { showMeanLine = v; }
    public void setShowMotionBubble(boolean v) { showMotionBubble = v; }
    public void setShowMotionLine(boolean v) { showMotionLine = v; }
    public void setShowPieName(boolean v) { showPieName = v; }
    public void setShowThresholdLine(boolean v) { showThresholdLine = v; }
    public void setShowThresholdLine2(boolean v) { showThresholdLine2 = v; }
    public void setSmoothedLine(boolean v) { smoothedLine = v; }
    public void setSpecialFeatureMeasureType(int v) { specialFeatureMeasureType = v; }
    public void setSpecialFeatureMeasureWidth(int v) { specialFeatureMeasureWidth = v; }
    public void setStockDownBarColor(Color v) { stockDownBarColor = v; }
    public void setStockLineColor(Color v) { stockLineColor = v; }
    public void setStockUpBarColor(Color v) { stockUpBarColor = v; }
    public void setSuppressZeroLabel(boolean v) { suppressZeroLabel = v; }
    public void setThresholdFillTransparency(float v) { thresholdFillTransparency = v; }
    public void setThresholdLineColor(Color v) { thresholdLineColor = v; }
    public void setThresholdLineColor2(Color v) { thresholdLineColor2 = v; }
    public void setThresholdLineStyle(int v) { thresholdLineStyle = v; }
    public void setThresholdValue(double v) { thresholdValue = v; }
    public void setThresholdValue(float v) { thresholdValue = v; }
    public void setThresholdValue2(double v) { thresholdValue2 = v; }
    public void setThresholdValue2(float v) { thresholdValue2 = v; }
    public void setUse3DEffect(boolean v) { use3DEffect = v; }
    public void setUseDepth(boolean v) { useDepth = v; }
    public void setUseDropline(boolean v) { useDropline = v; }
    public void setUseFixedBarWidth(boolean v) { useFixedBarWidth = v; }
    public void setUseNodeColor(boolean v) { useNodeColor = v; }
    public void setValueLabelType(int v) { valueLabelType = v; }
    public void setVaryColorbyValues(boolean v) { varyColorbyValues = v; }
    public void setVerticalMargin(int v) { verticalMargin = v; }
    public int getLineNodeHeight() { return lineNodeHeight; }
    public int getLineNodeStyle() { return lineNodeStyle; }
    public int getLineNodeWidth() { return lineNodeWidth; }
    public boolean getLEDUsedImage() { return lEDUsedImage; }
    public float getPieXRotation() { return pieXRotation; }
    public float getPieYRotation() { return pieYRotation; }
}
