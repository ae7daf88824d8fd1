package jet.report.chart;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;

/**
 * The labels showing the values on the graphs of a chart: whether they are shown, their border
 * and padding, and which value they show.
 */
public class JetRptChartDataLabel extends JetRptChartComponent {
    /**
     * Labels are off by default, and isEnabled reads only this flag.
     */
    public JetBoolean enabled = new JetBoolean(this, "Enabled", false);
    public JetChartPropertyGroup.Pen borderPen = new JetChartPropertyGroup.Pen(this, "BorderPen");
    public JetUnitNumber paddingTop = new JetUnitNumber(this, "padding-top", 0);
    public JetUnitNumber paddingLeft = new JetUnitNumber(this, "padding-left", 0);
    public JetUnitNumber paddingRight = new JetUnitNumber(this, "padding-right", 0);
    public JetUnitNumber paddingBottom = new JetUnitNumber(this, "padding-bottom", 0);
    /**
     * Which value the labels show, as a number, 0 by default.
     */
    public JetNumber valueLabelType = new JetNumber(this, "ValueLabelType", 0);
    public JetBoolean percentWithinGroup = new JetBoolean(this, "PercentWithinGroup", false);

    public boolean isEnabled() {
        return enabled.get();
    }

    public String getInstancePrefix() {
        return "DataLabel";
    }
}
