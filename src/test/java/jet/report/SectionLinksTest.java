/*
 * Checks how report sections relate across group panels. A detail inside an inner group counts as
 * a descendant of the outer group's footer, but not the reverse. A table attached to a group
 * header and footer registers its ends with both sections, and removing it from the header clears
 * both registrations.
 */
package jet.report;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** How sections relate across group panels, and the table's ends registered with its sections. */
class SectionLinksTest {
    @Test
    void detailIsDescendantOfItsOuterGroupsFooter() {
        // The detail sits two levels below the outer group. The footer is the outer group's direct
        // child.
        JetRptGroupPanel outer = new JetRptGroupPanel();
        JetRptGroupPanel inner = outer.add(new JetRptGroupPanel());
        JetRptDetailPanel detail = inner.add(new JetRptDetailPanel());
        JetRptGroupFooterPanel footer = outer.add(new JetRptGroupFooterPanel());
        assertTrue(detail.isDescendant(footer));
        assertFalse(footer.isDescendant(detail));
    }

    @Test
    void tableRemovedFromItsContainerLeavesItsSections() {
        JetRptGroupPanel group = new JetRptGroupPanel();
        JetRptGroupHeaderPanel header = group.add(new JetRptGroupHeaderPanel());
        JetRptGroupFooterPanel footer = group.add(new JetRptGroupFooterPanel());
        JetRptTable table = header.add(new JetRptTable());
        // attach must come before afterInit, which registers the table's top body object with the
        // header.
        table.attach(header, footer);
        table.afterInit();
        assertTrue(header.getTopBodyObjects().contains(table.getTopBodyObject()));
        // Removal from the header alone must also clear the footer's bottom list, which the table
        // registered through attach.
        header.remove(table);
        assertTrue(header.getTopBodyObjects().isEmpty());
        assertTrue(footer.getBottomBodyObjects().isEmpty());
    }
}
