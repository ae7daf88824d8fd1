/*
 * Defines the size legend with type 3; the automatic and shape display types are the ones that
 * list 3 as supported.
 */
package jet.report.vct.legend;

import jet.datastream.DSTemplatible;
import jet.report.vct.JetRptVCTLegend;

/**
 * The size legend of a visual crosstab.
 */
public class JetRptVCTSizeLegend extends JetRptVCTLegend {
    public JetRptVCTSizeLegend() {
        setObjectType(DSTemplatible.VCT_SIZE_LEGEND);
    }

    public int getLegendType() {
        return 3;
    }

    public String getInstancePrefix() {
        return "SizeLegend";
    }
}
