/*
 * Stores how the nodes of one line are drawn: shape and size, border pen colour, transparency,
 * style and thickness, and three fill colours. Each fill colour (for normal, lowest and highest
 * points) is paired with a flag saying whether it is customised. Only the normal fill has its own
 * transparency. The constructor picks the starting shape and border style by name. The accessors
 * return the property objects themselves rather than their values, so callers can read, set or
 * bind them directly.
 */
package jet.report.chart;

import java.awt.Color;

import jet.controls.JetEnumeration;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;
import jet.datastream.DSTemplatible;
import jet.report.JetRptTemplatible;

/**
 * How the nodes of one line of a line chart are drawn: shape size, border and fill.
 */
public class JetRptChartLineNodePattern extends JetRptTemplatible {
    public JetEnumeration lineNodeStyle = new JetEnumeration(this, "LineNodeStyle", 60);
    /**
     * Width and height both start at 300 and are changed through setUnitValue by the two setters
     * below, not through the plain setter.
     */
    public JetUnitNumber shapeWidth = new JetUnitNumber(this, "LineNodeWidth", 300);
    public JetUnitNumber shapeHeight = new JetUnitNumber(this, "LineNodeHeight", 300);
    public JetColor nodeBorderPenColor = new JetColor(this, "LineNodeBorderPenColor", Color.white);
    public JetNumber nodeBorderPenColorTransparency = new JetNumber(this, "LineNodeBorderPenTransparency", 0);
    public JetEnumeration nodeBorderPenStyle = new JetEnumeration(this, "LineNodeBorderPenStyle", 18);
    public JetUnitNumber nodeBorderPenThickness = new JetUnitNumber(this, "LineNodeBorderPenThickness", 50);
    /**
     * Each Cus flag belongs to the colour declared right after it. The lowest and highest fills
     * have no transparency field of their own.
     */
    public JetBoolean isCustomizedNormalPointFillColor = new JetBoolean(this, "CusNormalPointFillColor", false);
    public JetColor normalPointFillColor = new JetColor(this, "NormalPointFillColor", Color.white);
    public JetNumber normalFillColorTransparency = new JetNumber(this, "NormalFillColorTransparency", 0);
    public JetBoolean isCustomizedLowestPointFillColor = new JetBoolean(this, "CusLowestPointFillColor", false);
    public JetColor lowestPointFillColor = new JetColor(this, "LowestPointFillColor", Color.white);
    public JetBoolean isCustomizedHighestPointFillColor = new JetBoolean(this, "CusHighestPointFillColor", false);
    public JetColor highestPointFillColor = new JetColor(this, "HighestPointFillColor", Color.white);

    /**
     * The starting choices are set by display name after the fields are built, which overrides
     * whatever each enumeration would hold on its own.
     */
    public JetRptChartLineNodePattern() {
        lineNodeStyle.set("Circle");
        nodeBorderPenStyle.set("Solid Line");
    }

    public int getObjectType() {
        return DSTemplatible.CHARTNODE;
    }

    /**
     * Goes through setUnitValue, the same path JetRptChartOrgLine uses for a thickness taken from
     * the chart engine.
     */
    public void setShapeWidthInUnit(int w) {
        shapeWidth.setUnitValue(w);
    }

    public void setShapeHeightInUnit(int h) {
        shapeHeight.setUnitValue(h);
    }

    /**
     * Returns the property object, not its colour, so a caller can change the stored value through
     * it.
     */
    public JetColor getNodeBorderPenColorProperty() {
        return nodeBorderPenColor;
    }

    public JetNumber getNodeBorderPenColorTransparencyProperty() {
        return nodeBorderPenColorTransparency;
    }

    public JetBoolean getIsCustomizedNormalPointFillColorProperty() {
        return isCustomizedNormalPointFillColor;
    }

    public JetColor getNormalPointFillColorProperty() {
        return normalPointFillColor;
    }

    public String getInstancePrefix() {
        return "LineNodePattern";
    }
}
