/*
 * Defines the slice legend with type 2; of the display types shown, only the pie type lists 2 as
 * supported.
 */
package jet.report.vct.legend;

import jet.datastream.DSTemplatible;
import jet.report.vct.JetRptVCTLegend;

/**
 * The slice legend of a visual crosstab.
 */
public class JetRptVCTSliceLegend extends JetRptVCTLegend {
    public JetRptVCTSliceLegend() {
        setObjectType(DSTemplatible.VCT_SLICE_LEGEND);
    }

    public int getLegendType() {
        return 2;
    }

    public String getInstancePrefix() {
        return "SliceLegend";
    }
}
