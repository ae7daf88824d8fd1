/*
 * Defines the pie display type: code 2, supporting legend codes 0 (text), 1 (colour) and 2
 * (slice).
 */
package jet.report.vct.disp;

import jet.datastream.DSTemplatible;
import jet.report.vct.JetRptVCTDisplayType;

/**
 * The pie display type of a visual crosstab.
 */
public class JetRptVCTDispTypePie extends JetRptVCTDisplayType {
    public JetRptVCTDispTypePie() {
        setObjectType(DSTemplatible.VCT_DISPLAYTYPE_PIE);
    }

    /**
     * Any code other than -1 lets getCalculatedAutoDispType pick this type to stand in for the
     * automatic one.
     */
    public int getDisplayType() {
        return 2;
    }

    public int[] allSupportLegendTypes() {
        return new int[]{0, 1, 2};
    }

    public String getInstancePrefix() {
        return "DisplayTypePie";
    }
}
