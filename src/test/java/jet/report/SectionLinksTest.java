package jet.report;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** How sections relate across group panels. */
class SectionLinksTest {
    @Test
    void detailIsDescendantOfItsOuterGroupsFooter() {
        JetRptGroupPanel outer = new JetRptGroupPanel();
        JetRptGroupPanel inner = outer.add(new JetRptGroupPanel());
        JetRptDetailPanel detail = inner.add(new JetRptDetailPanel());
        JetRptGroupFooterPanel footer = outer.add(new JetRptGroupFooterPanel());
        assertTrue(detail.isDescendant(footer));
        assertFalse(footer.isDescendant(detail));
    }
}
