// Plain stand-in for the chart renderer (an outside library that can't be had): the properties of an axis: pens, labels, tick marks, grid and scrolling.
package chart.properties;

import chart.data.*;
import chart.graphics.*;

public class ChartAxisProperties {

    protected ChartTickMarkProperties majorTickMarkProperties = new ChartTickMarkProperties();
    protected ChartTickMarkProperties minorTickMarkProperties = new ChartTickMarkProperties();
    protected ChartAxisUnitProperties unitProperties = new ChartAxisUnitProperties();

    public ChartTickMarkProperties getMajorTickMarkProperties() { return majorTickMarkProperties; }
    public ChartTickMarkProperties getMinorTickMarkProperties() { return minorTickMarkProperties; }
    public ChartAxisUnitProperties getUnitProperties() { return unitProperties; }
    protected boolean autoScaleYAxis;
    protected ChartPenStyle axisPen;
    protected boolean bestEffort;
    protected String dataMappingFile;
    protected int displayAreaPercent;
    protected ChartPenStyle gridPen;
    protected boolean isShowChartInScroll;
    protected int labelAxisGap;
    protected int labelEveryNTickMarks;
    protected boolean labelFontAutomaticOrientation;
    protected int labelPosition;
    protected ChartTextStyle labelTextStyle;
    protected ChartDataFilter minorDataFilter;
    protected int minorTickMarkLength;
    protected int minorTickMarkType;
    protected int numOfLabels;
    protected int placement;
    protected int positionAxis;
    protected boolean scrollableChart;
    protected int scrollableVisibleValue;
    protected boolean showGrid;
    protected boolean showLabelTips;
    protected boolean showTickMarkLabels;
    protected int tickMarkLength;
    protected ChartPenStyle tickMarkPen;
    protected int tickMarkType;
    protected boolean truncate;
    public void setAutoScaleYAxis(boolean v) { autoScaleYAxis = v; }
    public void setAxisPen(ChartPenStyle v) { axisPen = v; }
    public void setBestEffort(boolean v) { bestEffort = v; }
    public void setDisplayAreaPercent(int v) { displayAreaPercent = v; }
    public void setGridPen(ChartPenStyle v) { gridPen = v; }
    public void setIsShowChartInScroll(boolean v) { isShowChartInScroll = v; }
    public void setLabelAxisGap(int v) { labelAxisGap = v; }
    public void setLabelEveryNTickMarks(int v) { labelEveryNTickMarks = v; }
    public void setLabelFontAutomaticOrientation(boolean v) { labelFontAutomaticOrientation = v; }
    public void setLabelPosition(int v) { labelPosition = v; }
    public void setLabelTextStyle(ChartTextStyle v) { labelTextStyle = v; }
    public void setMinorDataFilter(ChartDataFilter v) { minorDataFilter = v; }
    public void setMinorTickMarkLength(int v) { minorTickMarkLength = v; }
    public void setMinorTickMarkType(int v) { minorTickMarkType = v; }
    public void setNumOfLabels(int v) { numOfLabels = v; }
    public void setPlacement(int v) { placement = v; }
    public void setPositionAxis(int v) { positionAxis = v; }
    public void setScrollableChart(boolean v) { scrollableChart = v; }
    public void setScrollableVisibleValue(int v) { scrollableVisibleValue = v; }
    public void setShowGrid(boolean v) { showGrid = v; }
    public void setShowLabelTips(boolean v) { showLabelTips = v; }
    public void setShowTickMarkLabels(boolean v) { showTickMarkLabels = v; }
    public void setTickMarkLength(int v) { tickMarkLength = v; }
    public void setTickMarkPen(ChartPenStyle v) { tickMarkPen = v; }
    public void setTickMarkType(int v) { tickMarkType = v; }
    public void setTruncate(boolean v) { truncate = v; }
    public String getDataMappingFile() { return dataMappingFile; }
    public ChartDataFilter getMinorDataFilter() { return minorDataFilter; }
    public boolean getScrollableChart() { return scrollableChart; }
}
