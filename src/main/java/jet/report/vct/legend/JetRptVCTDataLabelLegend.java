/*
 * Defines the data label legend with type 5; of the display types shown, only the automatic one
 * lists 5 as supported.
 */
package jet.report.vct.legend;

import jet.datastream.DSTemplatible;
import jet.report.vct.JetRptVCTLegend;

/**
 * The data label legend of a visual crosstab.
 */
public class JetRptVCTDataLabelLegend extends JetRptVCTLegend {
    public JetRptVCTDataLabelLegend() {
        setObjectType(DSTemplatible.VCT_DATALABEL_LEGEND);
    }

    public int getLegendType() {
        return 5;
    }

    public String getInstancePrefix() {
        return "DataLabelLegend";
    }
}
