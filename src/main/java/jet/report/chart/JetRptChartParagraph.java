package jet.report.chart;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.report.paragraph.build.JetRptParagraph;

/**
 * A paragraph of a chart data label; when iterated it is repeated for the groups its modifier
 * type names (0 the whole data, 1 the series groups, 2 the top groups).
 */
public class JetRptChartParagraph extends JetRptParagraph {
    /**
     * By default a new paragraph is not iterated, and modifier type 0 applies if iteration is
     * later enabled.
     */
    public JetBoolean iterateEnabled = new JetBoolean(this, "IterateEnabled", false);
    public JetNumber modifierType = new JetNumber(this, "ModifierType", 0);

    public boolean isIterateEnabled() {
        return iterateEnabled.get();
    }

    public int getModifierType() {
        return modifierType.get();
    }

    public String getInstancePrefix() {
        return "ChartParagraph";
    }
}
