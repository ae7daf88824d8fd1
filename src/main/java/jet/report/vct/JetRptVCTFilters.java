package jet.report.vct;

import jet.report.JetRptContainer;

/**
 * The on-screen filters of a visual crosstab.
 */
public class JetRptVCTFilters extends JetRptContainer {
    /**
     * Throws ClassCastException if the parent is not a visual crosstab object.
     */
    public JetRptVCTObject getParent() {
        return (JetRptVCTObject) super.getParent();
    }

    public String getInstancePrefix() {
        return "VCTFilters";
    }
}
