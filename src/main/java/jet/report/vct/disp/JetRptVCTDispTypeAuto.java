package jet.report.vct.disp;

import jet.datastream.DSTemplatible;
import jet.report.vct.JetRptVCTDisplayType;

/**
 * The automatic display type of a visual crosstab: it stands for the display type the object
 * otherwise uses.
 */
public class JetRptVCTDispTypeAuto extends JetRptVCTDisplayType {
    public JetRptVCTDispTypeAuto() {
        setObjectType(DSTemplatible.VCT_DISPLAYTYPE_AUTO);
    }

    /**
     * -1 marks the automatic type. getCalculatedAutoDispType skips any type that returns it.
     */
    public int getDisplayType() {
        return -1;
    }

    /**
     * Colour, size, shape and data label legends.
     */
    public int[] allSupportLegendTypes() {
        return new int[]{1, 3, 4, 5};
    }

    public String getInstancePrefix() {
        return "DisplayTypeAuto";
    }
}
