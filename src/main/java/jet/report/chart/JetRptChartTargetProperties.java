package jet.report.chart;

/**
 * The target marker of a gauge: its pattern (for bar and other gauges) and its label.
 */
public class JetRptChartTargetProperties extends JetRptChartGaugePart {
    /**
     * A target has one pattern for each gauge kind, where pointers have a list.
     */
    public JetRptChartPointerPattern getRptChartPointerPatternForBarGauge() {
        return pointer(true);
    }

    public JetRptChartPointerPattern getRptChartPointerPatternForNormalGauge() {
        return pointer(false);
    }

    public JetRptChartGraphLabel getRptChartGraphLabelInst() {
        return child(JetRptChartGraphLabel.class, true);
    }

    public String getInstancePrefix() {
        return "TargetProperties";
    }
}
