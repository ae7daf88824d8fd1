package jet.report.chart;

import jet.controls.JetBoolean;
import jet.controls.JetObject;

/**
 * The range selector of an axis: lets the user pick the part of the categories shown; its data
 * label child shows the values of the range.
 */
public class JetRptChartRangeFunction extends AbstractJetRptChartBehaviourFunc {
    /**
     * Off by default, so a new range selector shows all categories.
     */
    public JetBoolean enabled = new JetBoolean(this, "Enabled", false);
    public JetBoolean xAxis = new JetBoolean(this, "IsXAxis", true);

    public boolean isEnabled() {
        return enabled.get();
    }

    public JetRptChartDataLabel getRptDataLabelInst() {
        // Returns the first data label child, so the same label comes back on every call.
        for (JetObject o : children) {
            if (o instanceof JetRptChartDataLabel) {
                return (JetRptChartDataLabel) o;
            }
        }
        // Made editable and added as a child when absent, so the label is created only once.
        JetRptChartDataLabel l = new JetRptChartDataLabel();
        l.setEditable();
        add(l);
        return l;
    }

    public String getInstancePrefix() {
        return "RangeFunction";
    }
}
