/*
 * Upgrades a loaded report object for the catalog. A report set is only bound to the universe,
 * when one is given, and a report comes back unchanged. A report panel is rebuilt as a new set
 * holding reports and data sets containers: a new report takes the panel's properties and
 * children, and the panel's data source becomes a query data set that the report body is bound to.
 * Any other type, or null, raises JUpgradeException.
 */
package jet.upgrade;

import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptDataSource;
import jet.report.JetRptObject;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.reportset.JetRptDataSets;
import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.reportset.JetRptReports;
import jet.universe.JetUUniverse;
import jet.upgrade.kit.V7XObjectUtil;

/**
 * Brings a report to the current format: a report set is bound to the catalog; a report panel of
 * the earlier format becomes a report set with one report holding the panel's content, whose body
 * is bound to a data set on the panel's data source query.
 */
public class UpgradeUtil {
    public static JetObject upgradeRpt(JetRptObject obj, JetUUniverse universe, int fileType) throws JUpgradeException {
        if ((Object) obj instanceof JetRptReportSet) {
            if (universe != null) {
                ((JetRptReportSet) (Object) obj).setBoundUniverse(universe);
            }
            return obj;
        }
        if (obj instanceof JetRptReport) {
            return obj;
        }
        if (!(obj instanceof JetRptReportPanel)) {
            // Null also ends here, since it fails every instanceof above, and then the exception
            // message is null.
            throw new JUpgradeException(obj == null ? null : obj.getClass().getName());
        }
        JetRptReportPanel panel = (JetRptReportPanel) obj;
        JetRptReportSet set = new JetRptReportSet();
        JetRptReports reports = set.add(new JetRptReports());
        JetRptDataSets dataSets = set.add(new JetRptDataSets());
        JetRptReport rpt = new JetRptReport();
        JetObject.copyProperties(rpt, panel);
        // The instance name is set explicitly because it also becomes the current report id below.
        rpt.setInstName(panel.getInstName());
        JetRptDataSource source = V7XObjectUtil.getDataSource(panel);
        // Walks a copy of the child list, since the loop removes each child from the panel.
        Vector children = new Vector(panel.getChildren());
        for (int i = 0; i < children.size(); i++) {
            JetObject c = (JetObject) children.elementAt(i);
            panel.remove(c);
            // Every child leaves the panel, but the data source is dropped rather than moved,
            // because the data set below takes its place.
            if (c != source) {
                rpt.add(c);
            }
        }
        reports.add(rpt);
        set.setCurReportId(rpt.getInstName());
        if (source != null) {
            JetRptQueryDataSet ds = dataSets.add(new JetRptQueryDataSet());
            ds.setDataSourceName(source.getDataSourceName());
            ds.setQueryName(source.getQueryName());
            // The catalog name is null when no universe is given.
            ds.catalogName.set(universe == null ? null : universe.getName());
            JetRptReportBody body = rpt.getRptBody();
            // If none of the moved children was a body, an empty one is added so the data set can
            // still be bound.
            if (body == null) {
                body = new JetRptReportBody();
                rpt.add(body);
            }
            body.setBindedDataSet(false, ds);
        }
        if (universe != null) {
            set.setBoundUniverse(universe);
        }
        // The naming system and afterNewTree run last, once the whole tree is built and bound.
        set.createNamingSystem();
        JetObject.afterNewTree(set);
        return set;
    }
}
