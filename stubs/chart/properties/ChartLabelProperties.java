// Plain stand-in for the chart renderer (an outside library that can't be had): the properties of a chart label: text, style, icon, background and margins.
package chart.properties;

import chart.graphics.*;

public class ChartLabelProperties {
    protected ChartBackground background;
    protected int bottomMargin;
    protected ChartIcon icon;
    protected int iconAlignment;
    protected int iconTextGap;
    protected String instanceName;
    protected int leftMargin;
    protected int rightMargin;
    protected String text;
    protected int textAlignment;
    protected ChartTextStyle textStyle;
    protected int titleType;
    protected int topMargin;
    public void setBackground(ChartBackground v) { background = v; }
    public void setBottomMargin(int v) { bottomMargin = v; }
    public void setIcon(ChartIcon v) { icon = v; }
    public void setIconAlignment(int v) { iconAlignment = v; }
    public void setIconTextGap(int v) { iconTextGap = v; }
    public void setInstanceName(String v) { instanceName = v; }
    public void setLeftMargin(int v) { leftMargin = v; }
    public void setRightMargin(int v) { rightMargin = v; }
    public void setText(String v) { text = v; }
    public void setTextAlignment(int v) { textAlignment = v; }
    public void setTextStyle(ChartTextStyle v) { textStyle = v; }
    public void setTitleType(int v) { titleType = v; }
    public void setTopMargin(int v) { topMargin = v; }
    public ChartBackground getBackground() { return background; }
    public int getTitleType() { return titleType; }
    public int getLeftMargin() { return leftMargin; }
    public int getRightMargin() { return rightMargin; }
    public int getTopMargin() { return topMargin; }
    public int getBottomMargin() { return bottomMargin; }
    public String getText() { return text; }
    public int getTextAlignment() { return textAlignment; }
    public ChartTextStyle getTextStyle() { return textStyle; }
    public String getInstanceName() { return instanceName; }
    public ChartIcon getIcon() { return icon; }
}
