/*
 * Defines the colour legend, with type 1. It adds a transparency number, 0 by default, and a flag
 * saying whether its colours were customised, false by default.
 */
package jet.report.vct.legend;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.datastream.DSTemplatible;
import jet.naming.PropertyNames;
import jet.report.vct.JetRptVCTLegend;

/**
 * The colour legend of a visual crosstab: its transparency and whether its colours were
 * customised.
 */
public class JetRptVCTColorLegend extends JetRptVCTLegend {
    public JetNumber transparency = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.Transparency), 0);
    public JetBoolean customized = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.IsCustomized), false);

    public JetRptVCTColorLegend() {
        setObjectType(DSTemplatible.VCT_COLOR_LEGEND);
    }

    /**
     * Every display type shown lists code 1 among its supported legend types, the automatic one
     * included.
     */
    public int getLegendType() {
        return 1;
    }

    public String getInstancePrefix() {
        return "ColorLegend";
    }
}
