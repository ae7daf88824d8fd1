// Plain stand-in for the chart renderer (an outside library that can't be had): the properties of a chart legend: placement, labels, filters, background and margins.
package chart.properties;

import chart.data.*;
import chart.graphics.*;

public class ChartLegendProperties {
    protected boolean autoSize;
    protected ChartBackground background;
    protected int bottomMargin;
    protected String customerTotalLabel;
    protected String dataMappingFile;
    protected int[] iconStyleList;
    protected boolean inheritShapeFromNode;
    protected String instanceName;
    protected boolean isScroll;
    protected boolean isTruncate;
    protected int labelFilterSource;
    protected int labelHSpacing;
    protected ChartLabelProperties labelStyle = new ChartLabelProperties();
    protected int labelVSpacing;
    protected int leftMargin;
    protected ChartDataFilter legendFilter;
    protected ChartDataFilter percentFormat;
    protected int placement;
    protected boolean reverseLabels;
    protected int rightMargin;
    protected boolean showLineForLineChart;
    protected boolean showPercent;
    protected boolean showTips;
    protected boolean showValues;
    protected int subPlacement;
    protected int topMargin;
    protected ChartDataFilter valueFormat;
    public void setAutoSize(boolean v) { autoSize = v; }
    public void setBackground(ChartBackground v) { background = v; }
    public void setBottomMargin(int v) { bottomMargin = v; }
    public void setCustomerTotalLabel(String v) { customerTotalLabel = v; }
    public void setDataMappingFile(String v) { dataMappingFile = v; }
    public void setIconStyleList(int[] v) { iconStyleList = v; }
    public void setInheritShapeFromNode(boolean v) { inheritShapeFromNode = v; }
    public void setInstanceName(String v) { instanceName = v; }
    public void setIsScroll(boolean v) { isScroll = v; }
    public void setIsTruncate(boolean v) { isTruncate = v; }
    public void setLabelFilterSource(int v) { labelFilterSource = v; }
    public void setLabelHSpacing(int v) { labelHSpacing = v; }
    public void setLabelVSpacing(int v) { labelVSpacing = v; }
    public void setLeftMargin(int v) { leftMargin = v; }
    public void setLegendFilter(ChartDataFilter v) { legendFilter = v; }
    public void setPercentFormat(ChartDataFilter v) { percentFormat = v; }
    public void setPlacement(int v) { placement = v; }
    public void setReverseLabels(boolean v) { reverseLabels = v; }
    public void setRightMargin(int v) { rightMargin = v; }
    public void setShowLineForLineChart(boolean v) { showLineForLineChart = v; }
    public void setShowPercent(boolean v) { showPercent = v; }
    public void setShowTips(boolean v) { showTips = v; }
    public void setShowValues(boolean v) { showValues = v; }
    public void setSubPlacement(int v) { subPlacement = v; }
    public void setTopMargin(int v) { topMargin = v; }
    public void setValueFormat(ChartDataFilter v) { valueFormat = v; }
    public ChartBackground getBackground() { return background; }
    public String getDataMappingFile() { return dataMappingFile; }
    public ChartLabelProperties getLabelStyle() { return labelStyle; }
    public ChartDataFilter getLegendFilter() { return legendFilter; }
    public ChartDataFilter getPercentFormat() { return percentFormat; }
    public int getPlacement() { return placement; }
    public ChartDataFilter getValueFormat() { return valueFormat; }
    public int getLeftMargin() { return leftMargin; }
    public int getRightMargin() { return rightMargin; }
    public int getTopMargin() { return topMargin; }
    public int getBottomMargin() { return bottomMargin; }
    public String getInstanceName() { return instanceName; }
}
