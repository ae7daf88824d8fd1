package jet.report.chart;

import java.awt.Color;

import jet.controls.JetColor;
import jet.datastream.DSTemplatible;

/**
 * A legend showing a colour gradient from the smallest to the largest value (heat maps and
 * charts coloured by value).
 */
public class JetRptChartGradientChartLegend extends JetRptChartLegend {
    public JetColor startColor = new JetColor(this, "GradientStartColor", new Color(14609399));
    public JetColor endColor = new JetColor(this, "GradientEndColor", new Color(2191797));

    public JetRptChartGradientChartLegend() {
        // The parent constructor has already set the plain legend type, and this call overrides
        // it.
        setObjectType(DSTemplatible.CHARTHEATMAPLEGEND);
    }

    public String getInstancePrefix() {
        return "GradientLegend";
    }
}
