package jet.report.chart;

import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.datastream.DSTemplatible;
import jet.ireport.chart.IChartUnit;
import jet.report.JetRptDBField;
import jet.report.JetRptTemplatibleContainer;
import jet.report.link.JetLinkProperties;
import jet.util.TreeIterater;

/**
 * A group rectangle of a heat map: the field it groups by, how, whether it colours its cells,
 * and as children its title, its fields and the rectangle of the next group level.
 */
public class JetRptChartGroupRect extends JetRptTemplatibleContainer implements IChartUnit {
    public JetColumnName groupBy = new JetColumnName(this, "GroupBy");
    public JetString blColumnName = new JetString(this, "BLColumnName", "");
    public JetNumber groupType = new JetNumber(this, "GroupType", 0);
    public JetString groupOrder = new JetString(this, "GroupOrder", "");
    public JetBoolean keepOthers = new JetBoolean(this, "KeepOthers", false);
    public JetString othersName = new JetString(this, "OthersName", "");
    public JetNumber selectN = new JetNumber(this, "SelectN", -1);
    public JetNumber selectStartPosition = new JetNumber(this, "SelectStartPosition", 1);
    public JetBoolean isDoColorBy = new JetBoolean(this, "IsColorBy", false);
    public JetChartPropertyGroup.Pen borderPen = new JetChartPropertyGroup.Pen(this, "BorderPen");
    public JetNumber paddingTop = new JetNumber(this, "padding-top", 0);
    public String sNGroupBy = "";
    private final JetLinkProperties linkProperties = new JetLinkProperties(this);

    public int getObjectType() {
        return DSTemplatible.CHARTHEATMAPGROUPRECT;
    }

    public void toPrimitive(String name) {
        if ("GroupBy".equals(name)) {
            sNGroupBy = groupBy.get();
        } else {
            super.toPrimitive(name);
        }
    }

    public String getGroupByName() {
        String s = groupBy.get();
        return s == null || s.length() == 0 ? sNGroupBy : s;
    }

    public JetProperty getLinkProperty() {
        return linkProperties.link;
    }

    public JetRptChartGroupRect getNextChartGroupRect() {
        for (JetObject o : getChildren()) {
            if (o instanceof JetRptChartGroupRect) {
                return (JetRptChartGroupRect) o;
            }
        }
        return null;
    }

    /** The database fields inside the rectangle other than ones showing a group-by column. */
    public List<JetRptDBField> getAllDBFieldsExceptGroupByColumns() {
        Vector<String> groups = new Vector<String>();
        for (JetRptChartGroupRect r = this; r != null; r = r.getNextChartGroupRect()) {
            groups.add(r.getGroupByName().toUpperCase());
        }
        List<JetRptDBField> ret = new Vector<JetRptDBField>();
        TreeIterater it = new TreeIterater(this, false);
        Object o;
        while ((o = it.next()) != null) {
            if (o instanceof JetRptDBField && !(o instanceof JetRptChartGroupRectTitle)) {
                String col = ((JetRptDBField) o).columnName.get();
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
