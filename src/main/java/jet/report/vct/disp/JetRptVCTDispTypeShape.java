/*
 * Defines the shape display type: code 3, supporting legend codes 0 (text), 1 (colour), 3 (size)
 * and 4 (shape).
 */
package jet.report.vct.disp;

import jet.datastream.DSTemplatible;
import jet.report.vct.JetRptVCTDisplayType;

/**
 * The shape display type of a visual crosstab.
 */
public class JetRptVCTDispTypeShape extends JetRptVCTDisplayType {
    public JetRptVCTDispTypeShape() {
        setObjectType(DSTemplatible.VCT_DISPLAYTYPE_SHAPE);
    }

    /**
     * Any code other than -1 lets getCalculatedAutoDispType pick this type to stand in for the
     * automatic one.
     */
    public int getDisplayType() {
        return 3;
    }

    public int[] allSupportLegendTypes() {
        return new int[]{0, 1, 3, 4};
    }

    public String getInstancePrefix() {
        return "DisplayTypeShape";
    }
}
