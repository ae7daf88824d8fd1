package jet.report.vct;

import jet.report.JetRptTemplateContainer;

/**
 * A legend of a display type of a visual crosstab: its patterns (the fields it shows) as
 * children; the type says what the fields drive (0 text, 1 colour, 2 slice, 3 size, 4 shape,
 * 5 data label).
 */
public abstract class JetRptVCTLegend extends JetRptTemplateContainer {
    /**
     * One of the codes 0 to 5 listed above. Each display type lists the codes it supports.
     */
    public abstract int getLegendType();
}
