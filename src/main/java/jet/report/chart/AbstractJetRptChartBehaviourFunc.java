package jet.report.chart;

import jet.controls.JetQualifyReference;
import jet.report.JetRptContainer;

/**
 * A behaviour attached to a part of a chart (link, range, fill colour ...): its settings and the
 * mode (name of a renderer mode) it runs in.
 */
public abstract class AbstractJetRptChartBehaviourFunc extends JetRptContainer {
    /**
     * Kept under the property name "refMode"; getModeProperty hands out this same reference
     * object.
     */
    public JetQualifyReference mode = new JetQualifyReference(this, "refMode");

    public JetQualifyReference getModeProperty() {
        return mode;
    }
}
