package jet.report.chart;

import java.awt.Color;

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
    public JetUnitNumber shapeWidth = new JetUnitNumber(this, "ShapeWidth", 300);
    public JetUnitNumber shapeHeight = new JetUnitNumber(this, "ShapeHeight", 300);
    public JetColor nodeBorderPenColor = new JetColor(this, "NodeBorderPenColor", Color.white);
    public JetNumber nodeBorderPenColorTransparency = new JetNumber(this, "NodeBorderPenColorTransparency", 0);
    public JetBoolean isCustomizedNormalPointFillColor = new JetBoolean(this, "IsCustomizedNormalPointFillColor", false);
    public JetColor normalPointFillColor = new JetColor(this, "NormalPointFillColor", Color.white);

    public int getObjectType() {
        return DSTemplatible.CHARTNODE;
    }

    public void setShapeWidthInUnit(int w) {
        shapeWidth.setUnitValue(w);
    }

    public void setShapeHeightInUnit(int h) {
        shapeHeight.setUnitValue(h);
    }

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
