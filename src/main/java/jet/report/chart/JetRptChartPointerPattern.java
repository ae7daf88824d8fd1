package jet.report.chart;

import java.awt.Color;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetNumber;
import jet.datastream.DSTemplatible;
import jet.report.JetRptTemplatible;

/**
 * How a pointer (or target marker) of a gauge is drawn; one set for bar gauges and one for
 * the other gauges.
 */
public class JetRptChartPointerPattern extends JetRptTemplatible {
    /**
     * Defaults to false, so a pattern made with the no-argument constructor belongs to the other
     * gauges.
     */
    public JetBoolean forBarGauge = new JetBoolean(this, "ForBarGauge", false);
    public JetNumber shape = new JetNumber(this, "PointerShape", 0);
    public JetColor fillColor = new JetColor(this, "FillColor", Color.red);

    public JetRptChartPointerPattern() {
    }

    /**
     * The bar flag is set after the field defaults, so shape stays 0 and fill stays red.
     */
    public JetRptChartPointerPattern(boolean bar) {
        forBarGauge.set(bar);
    }

    /**
     * Reported as a chart graph child, not as a report object of its own kind.
     */
    public int getObjectType() {
        return DSTemplatible.CHARTGRAPHCHILD;
    }

    public String getInstancePrefix() {
        return "PointerPattern";
    }
}
