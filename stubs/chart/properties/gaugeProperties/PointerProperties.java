// Plain stand-in for the chart renderer (an outside library that can't be had): the properties of a gauge pointer and its mark.
package chart.properties.gaugeProperties;

public class PointerProperties {
    protected int arrowHeight;
    protected String arrowImageName;
    protected int arrowStyle;
    protected int arrowWidth;
    protected int markGap;
    protected int markHeight;
    protected String markImageName;
    protected int markPosition;
    protected int markStyle;
    protected int markWidth;
    protected int pointerStyle;
    public void setArrowHeight(int v) { arrowHeight = v; }
    public void setArrowImageName(String v) { arrowImageName = v; }
    public void setArrowStyle(int v) { arrowStyle = v; }
    public void setArrowWidth(int v) { arrowWidth = v; }
    public void setMarkGap(int v) { markGap = v; }
    public void setMarkHeight(int v) { markHeight = v; }
    public void setMarkImageName(String v) { markImageName = v; }
    public void setMarkPosition(int v) { markPosition = v; }
    public void setMarkStyle(int v) { markStyle = v; }
    public void setMarkWidth(int v) { markWidth = v; }
    public void setPointerStyle(int v) { pointerStyle = v; }
}
