/*
 * Gives the sorter children of a visual crosstab's sorter container, in child order.
 */
package jet.report.vct;

import java.util.List;

import jet.report.JetRptContainer;

/**
 * The sorters of a visual crosstab.
 */
public class JetRptVCTSorters extends JetRptContainer {
    public List<JetRptVCTSorter> getAllVCTSorters() {
        // Other kinds of children are skipped.
        return VCTTools.children(this, JetRptVCTSorter.class);
    }

    public String getInstancePrefix() {
        return "VCTSorters";
    }
}
