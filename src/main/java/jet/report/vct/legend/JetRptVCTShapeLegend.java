/*
 * Defines the shape legend with type 4; the automatic and shape display types are the ones that
 * list 4 as supported.
 */
package jet.report.vct.legend;

import jet.datastream.DSTemplatible;
import jet.report.vct.JetRptVCTLegend;

/**
 * The shape legend of a visual crosstab.
 */
public class JetRptVCTShapeLegend extends JetRptVCTLegend {
    public JetRptVCTShapeLegend() {
        setObjectType(DSTemplatible.VCT_SHAPE_LEGEND);
    }

    public int getLegendType() {
        return 4;
    }

    public String getInstancePrefix() {
        return "ShapeLegend";
    }
}
