/*
 * Defines the line display type: code 1, with legend codes 0 (text) and 1 (colour) supported.
 */
package jet.report.vct.disp;

import jet.datastream.DSTemplatible;
import jet.report.vct.JetRptVCTDisplayType;

/**
 * The line display type of a visual crosstab.
 */
public class JetRptVCTDispTypeLine extends JetRptVCTDisplayType {
    public JetRptVCTDispTypeLine() {
        setObjectType(DSTemplatible.VCT_DISPLAYTYPE_LINE);
    }

    /**
     * Any code other than -1 lets getCalculatedAutoDispType pick this type to stand in for the
     * automatic one.
     */
    public int getDisplayType() {
        return 1;
    }

    public int[] allSupportLegendTypes() {
        return new int[]{0, 1};
    }

    public String getInstancePrefix() {
        return "DisplayTypeLine";
    }
}
