package jet.report.chart;

import jet.controls.JetQualifyReference;
import jet.report.JetRptObject;

/**
 * An event-to-action entry of a shown value: the renderer mode it switches the value to.
 */
public class JetRptChartShowValueEToAEntry extends JetRptObject {
    public JetQualifyReference showValueMode = new JetQualifyReference(this, "refMode");

    /**
     * Returns the property object itself, so callers read and change the mode through it.
     */
    public JetQualifyReference getShowValueModeProperty() {
        return showValueMode;
    }

    public String getInstancePrefix() {
        return "ShowValueEToA";
    }
}
