package jet.report.vct.legend;

import jet.report.vct.JetRptVCTLegendPattern;

/**
 * A field a text legend of a visual crosstab shows as text.
 */
public class JetRptVCTTextLegendPattern extends JetRptVCTLegendPattern {
    /**
     * Differs from a plain legend pattern only by its instance prefix.
     */
    public String getInstancePrefix() {
        return "TextLegendPattern";
    }
}
