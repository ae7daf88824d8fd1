package jet.report.chart;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;

/**
 * A gauge of a chart: its kind (sub type: 1 bar gauge, other values round gauges) and as
 * children its pointers, target and frame.
 */
public class JetRptChartGaugeTypeProperties extends JetRptChartGaugePart {
    public JetNumber subType = new JetNumber(this, "GaugeSubType", 0);
    public JetBoolean showTarget = new JetBoolean(this, "ShowTarget", true);
    public JetBoolean showFrame = new JetBoolean(this, "ShowFrame", true);

    /** Sets the kind and the defaults that go with it: a bar gauge has no frame. */
    public void resetDefaultAsDefinition(int type) {
        subType.set(type);
        showTarget.set(true);
        // Only sub type 1 is a bar gauge, and every other type gets a frame.
        showFrame.set(type != 1);
    }

    /** Makes the parts a new gauge of the kind starts with, each with its pointer patterns. */
    public void attachDefaultPosteritiesForCreateAction(int type) {
        JetRptChartPointProperties point = getRptChartPointPropertiesInst();
        // The pointer kind follows the gauge kind: bar pointers for type 1, round ones otherwise.
        // Existing parts and pointers are reused, so a second call adds nothing.
        point.pointer(type == 1);
        point.getRptChartGraphLabelInst();
        JetRptChartTargetProperties target = getRptChartTargetPropertiesInst();
        target.pointer(type == 1);
        // A bar gauge gets no frame part at all, in line with showFrame being false for it.
        if (type != 1) {
            getRptChartFramePropertiesInst().getRptChartGraphLabelInst();
        }
    }

    public JetRptChartPointProperties getRptChartPointPropertiesInst() {
        return child(JetRptChartPointProperties.class, true);
    }

    public JetRptChartTargetProperties getRptChartTargetPropertiesInst() {
        return child(JetRptChartTargetProperties.class, true);
    }

    public JetRptChartFrameProperties getRptChartFramePropertiesInst() {
        return child(JetRptChartFrameProperties.class, true);
    }

    public String getInstancePrefix() {
        return "GaugeProperties";
    }
}
