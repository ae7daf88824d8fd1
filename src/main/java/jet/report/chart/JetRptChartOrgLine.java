/*
 * Stores an organisation chart line's colour, style and width and converts them to and from
 * ChartLineProperties. Reading out passes the width through getUnit; writing back passes it
 * through setUnitValue, so the two directions mirror each other.
 */
package jet.report.chart;

import java.awt.Color;

import chart.properties.ChartLineProperties;

import jet.controls.JetColor;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;

/**
 * The lines joining the nodes of an organisation chart.
 */
public class JetRptChartOrgLine extends JetRptChartComponent {
    public JetColor lineColor = new JetColor(this, "LineColor", Color.black);
    public JetNumber lineStyle = new JetNumber(this, "LineStyle", 0);
    public JetUnitNumber lineWidth = new JetUnitNumber(this, "LineWidth", 50);

    public ChartLineProperties getChartLineProperties() {
        ChartLineProperties p = new ChartLineProperties();
        p.setLineColor(lineColor.get());
        p.setLineStyle(lineStyle.get());
        p.setThickness(lineWidth.getUnit());
        return p;
    }

    public void setChartLineProperties(ChartLineProperties p) {
        // A null colour keeps the current one, while the style and thickness are always
        // overwritten.
        if (p.getLineColor() != null) {
            lineColor.set(p.getLineColor());
        }
        lineStyle.set(p.getLineStyle());
        lineWidth.setUnitValue(p.getThickness());
    }

    public String getInstancePrefix() {
        return "OrgLine";
    }
}
