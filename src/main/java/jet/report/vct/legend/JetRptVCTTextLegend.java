/*
 * Defines the text legend with type 0; every fixed display type lists 0 as supported, and the
 * automatic one does not.
 */
package jet.report.vct.legend;

import jet.datastream.DSTemplatible;
import jet.report.vct.JetRptVCTLegend;

/**
 * The text legend of a visual crosstab.
 */
public class JetRptVCTTextLegend extends JetRptVCTLegend {
    public JetRptVCTTextLegend() {
        setObjectType(DSTemplatible.VCT_TEXT_LEGEND);
    }

    public int getLegendType() {
        return 0;
    }

    public String getInstancePrefix() {
        return "TextLegend";
    }
}
