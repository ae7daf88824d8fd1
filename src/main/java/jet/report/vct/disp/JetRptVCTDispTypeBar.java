/*
 * Defines the bar display type: code 0, with legend codes 0 (text) and 1 (colour) supported.
 */
package jet.report.vct.disp;

import jet.datastream.DSTemplatible;
import jet.report.vct.JetRptVCTDisplayType;

/**
 * The bar display type of a visual crosstab.
 */
public class JetRptVCTDispTypeBar extends JetRptVCTDisplayType {
    public JetRptVCTDispTypeBar() {
        setObjectType(DSTemplatible.VCT_DISPLAYTYPE_BAR);
    }

    /**
     * Any code other than -1 lets getCalculatedAutoDispType pick this type to stand in for the
     * automatic one.
     */
    public int getDisplayType() {
        return 0;
    }

    public int[] allSupportLegendTypes() {
        return new int[]{0, 1};
    }

    public String getInstancePrefix() {
        return "DisplayTypeBar";
    }
}
