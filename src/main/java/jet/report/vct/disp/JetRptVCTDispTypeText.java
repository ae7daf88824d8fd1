/*
 * Defines the text display type: code 4, with legend codes 0 (text) and 1 (colour) supported.
 */
package jet.report.vct.disp;

import jet.datastream.DSTemplatible;
import jet.report.vct.JetRptVCTDisplayType;

/**
 * The text display type of a visual crosstab.
 */
public class JetRptVCTDispTypeText extends JetRptVCTDisplayType {
    public JetRptVCTDispTypeText() {
        setObjectType(DSTemplatible.VCT_DISPLAYTYPE_TEXT);
    }

    /**
     * Any code other than -1 lets getCalculatedAutoDispType pick this type to stand in for the
     * automatic one.
     */
    public int getDisplayType() {
        return 4;
    }

    public int[] allSupportLegendTypes() {
        return new int[]{0, 1};
    }

    public String getInstancePrefix() {
        return "DisplayTypeText";
    }
}
