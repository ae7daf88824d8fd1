package jet.upgrade.kit;

import java.util.Vector;

import jet.report.JetRptDataSource;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportPanel;
import jet.report.grpProps.JetPaperProperties;
import jet.universe.JetUUniverse;

/**
 * Reads the parts of a report panel of the earlier (v7) format: its data source and the catalog
 * it is bound to, its page and group panels, and the printable size of the page.
 */
public class V7XObjectUtil {
    public static JetRptDataSource getDataSource(JetRptReportPanel panel) {
        return panel.getDataSource(V7XObjectUtil.class);
    }

    public static JetUUniverse getBindUniverse(JetRptDataSource ds) {
        // Null when there is no data source, so the result of getDataSource can be passed here
        // directly.
        return ds == null ? null : ds.getUniverse(V7XObjectUtil.class);
    }

    public static JetRptPagePanel getPage(JetRptReportPanel panel) {
        return panel.getPage(V7XObjectUtil.class);
    }

    /** The group panels, outermost first. */
    public static Vector getGroupPanels(JetRptReportPanel panel) {
        return panel.getGroupPanels(V7XObjectUtil.class);
    }

    /** The height of the page inside its top and bottom margins, in report units. */
    public static int getPageHeightInUnit(JetRptPagePanel page) {
        JetPaperProperties p = page.getPaperGroupProperty();
        // E.g. a height of 1100 with margins of 50 and 75 gives 975; the result is negative when
        // the margins exceed the height.
        return p.height.get() - p.topMargin.get() - p.bottomMargin.get();
    }

    /** The width of the page inside its left and right margins, in report units. */
    public static int getPageWidthInUnit(JetRptPagePanel page) {
        JetPaperProperties p = page.getPaperGroupProperty();
        // E.g. a width of 850 with margins of 40 and 40 gives 770.
        return p.width.get() - p.leftMargin.get() - p.rightMargin.get();
    }
}
