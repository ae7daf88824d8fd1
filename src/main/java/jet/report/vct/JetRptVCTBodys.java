package jet.report.vct;

import jet.report.JetRptContainer;

/**
 * The bodies of a visual crosstab: one per cell of the grid of column and row axis DBs.
 */
public class JetRptVCTBodys extends JetRptContainer {
    public String getInstancePrefix() {
        return "VCTBodys";
    }
}
