package jet.report.chart;

import jet.controls.JetBoolean;

/**
 * The hyperlink of the labels of an axis (the X axis, else the Z axis) of a chart paper.
 */
public class JetRptChartAxisLinkFunction extends AbstractJetRptChartLinkFunc {
    /**
     * True links the X axis labels; false links the Z axis labels.
     */
    public JetBoolean xAxis = new JetBoolean(this, "IsXAxis", true);

    public String getInstancePrefix() {
        return "AxisLink";
    }
}
