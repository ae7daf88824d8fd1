package jet.report.chart;

import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.datastream.DSTemplatible;
import jet.ireport.chart.IChartUnit;
import jet.report.JetRptDBField;
import jet.report.JetRptGroupPanel;
import jet.report.link.JetLinkProperties;
import jet.util.TreeIterater;

/**
 * A group rectangle of a heat map: a group (field, order, top N ...) whose cells may be coloured
 * by value; its children are its title, its fields and the rectangle of the next group level.
 */
public class JetRptChartGroupRect extends JetRptGroupPanel implements IChartUnit {
    public JetBoolean isDoColorBy = new JetBoolean(this, "IsColorBy", false);
    public JetChartPropertyGroup.Pen borderPen = new JetChartPropertyGroup.Pen(this, "BorderPen");
    public JetUnitNumber paddingTop = new JetUnitNumber(this, "padding-top", 0);
    public JetUnitNumber paddingLeft = new JetUnitNumber(this, "padding-left", 0);
    public JetUnitNumber paddingRight = new JetUnitNumber(this, "padding-right", 0);
    private final JetLinkProperties linkProperties = new JetLinkProperties(this);

    public int getObjectType() {
        return DSTemplatible.CHARTHEATMAPGROUPRECT;
    }

    public JetProperty getLinkProperty() {
        return linkProperties.link;
    }

    /**
     * Returns the first group rectangle among the children, or null at the deepest level.
     * Following it from here walks the group levels downward.
     */
    public JetRptChartGroupRect getNextChartGroupRect() {
        for (Object o : getChildren()) {
            if (o instanceof JetRptChartGroupRect) {
                return (JetRptChartGroupRect) o;
            }
        }
        return null;
    }

    /** The database fields inside the rectangle other than ones showing a group-by column. */
    public List<JetRptDBField> getAllDBFieldsExceptGroupByColumns() {
        Vector<String> groups = new Vector<String>();
        // Collects the group-by names of this level and every deeper one, upper-cased so that the
        // match below ignores case.
        for (JetRptChartGroupRect r = this; r != null; r = r.getNextChartGroupRect()) {
            groups.add(r.getGroupByName().toUpperCase());
        }
        List<JetRptDBField> ret = new Vector<JetRptDBField>();
        // Walks the whole subtree. Titles are skipped even though they are database fields.
        TreeIterater it = new TreeIterater(this, false);
        Object o;
        while ((o = it.next()) != null) {
            if (o instanceof JetRptDBField && !(o instanceof JetRptChartGroupRectTitle)) {
                String col = ((JetRptDBField) o).columnName.get();
                // A field with no column name is kept, since it cannot match a group-by name.
                if (col == null || !groups.contains(col.toUpperCase())) {
                    ret.add((JetRptDBField) o);
                }
            }
        }
        return ret;
    }

    public String getInstancePrefix() {
        return "GroupRect";
    }
}
