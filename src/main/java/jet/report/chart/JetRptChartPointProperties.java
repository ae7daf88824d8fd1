package jet.report.chart;

import java.util.List;

/**
 * The pointers of a gauge: their patterns (for bar and other gauges) and their label.
 */
public class JetRptChartPointProperties extends JetRptChartGaugePart {
    /**
     * Returns the graph label child, passing true to child as the pointer patterns do for
     * pointers.
     */
    public JetRptChartGraphLabel getRptChartGraphLabelInst() {
        return child(JetRptChartGraphLabel.class, true);
    }

    /**
     * Bar gauges keep their own list of pointer patterns, picked by the flag given to pointers.
     */
    public List<JetRptChartPointerPattern> getRptChartPointerPatternListForBarGauge() {
        return pointers(true);
    }

    public List<JetRptChartPointerPattern> getRptChartPointerPatternListForNormalGauge() {
        return pointers(false);
    }

    public String getInstancePrefix() {
        return "PointProperties";
    }
}
