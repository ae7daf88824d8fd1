package jet.report.chart;

/**
 * The frame of a gauge and its label.
 */
public class JetRptChartFrameProperties extends JetRptChartGaugePart {
    /**
     * Creates and adds the label as a child when there is none yet.
     */
    public JetRptChartGraphLabel getRptChartGraphLabelInst() {
        return child(JetRptChartGraphLabel.class, true);
    }

    public String getInstancePrefix() {
        return "FrameProperties";
    }
}
