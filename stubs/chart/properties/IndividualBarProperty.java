// Plain stand-in for the chart renderer (an outside library that can't be had): the width and gap of the bars of one data set.
package chart.properties;

public class IndividualBarProperty {
    protected float basePercent;
    protected float fixedBarGap;
    protected float fixedBarWidth;
    protected boolean isAuto;
    protected boolean isLarge;
    public void setBasePercent(float v) { basePercent = v; }
    public void setFixedBarGap(float v) { fixedBarGap = v; }
    public void setFixedBarWidth(float v) { fixedBarWidth = v; }
    public void setIsAuto(boolean v) { isAuto = v; }
    public void setIsLarge(boolean v) { isLarge = v; }
}
