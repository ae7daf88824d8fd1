package jet.report.chart;

import jet.controls.JetBoolean;
import jet.controls.JetUnitNumber;
import jet.datastream.DSTemplatible;
import jet.report.JetRptTemplatible;

/**
 * The width of the bars of one series of a bar chart (or of its gaps), fixed or automatic.
 */
public class JetRptChartBarSizePattern extends JetRptTemplatible {
    /**
     * One class sizes either the bars or the gaps between them, and this flag tells which.
     */
    public JetBoolean isGap = new JetBoolean(this, "IsGap", false);
    public JetBoolean isFixBarSize = new JetBoolean(this, "IsFixBarSize", false);
    public JetUnitNumber size = new JetUnitNumber(this, "FixBarWidth", 0);

    public JetRptChartBarSizePattern() {
    }

    /**
     * Only the gap flag is set here. Fixed size stays off, so the width stays automatic until
     * isFixBarSize is turned on.
     */
    public JetRptChartBarSizePattern(boolean gap) {
        isGap.set(gap);
    }

    public int getObjectType() {
        return DSTemplatible.CHARTBARSIZEPATTERN;
    }

    public String getInstancePrefix() {
        return "BarSizePattern";
    }
}
