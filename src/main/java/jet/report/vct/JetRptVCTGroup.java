/*
 * Holds the headers of one axis of a visual crosstab, flagged as the column or row group, and
 * returns them by header kind. Axis DBs are gathered from each axis header in turn, so the DBs of
 * one header stay together in the result.
 */
package jet.report.vct;

import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.report.JetRptContainer;
import jet.report.vct.header.JetRptVCTAxisDB;
import jet.report.vct.header.JetRptVCTAxisHeader;
import jet.report.vct.header.JetRptVCTDBHeader;

/**
 * The column or row group of a visual crosstab: its headers in order.
 */
public class JetRptVCTGroup extends JetRptContainer {
    public JetBoolean columnGroup = new JetBoolean(this, "IsColumnGroup", true);

    /**
     * The no-argument constructor keeps the default, so the group counts as a column group.
     */
    public JetRptVCTGroup() {
    }

    public JetRptVCTGroup(boolean isColumnGroup) {
        columnGroup.set(isColumnGroup);
    }

    public boolean isColumnGroup() {
        return columnGroup.get();
    }

    public List<JetRptVCTHeader> getAllVCTHeaders() {
        return VCTTools.children(this, JetRptVCTHeader.class);
    }

    public List<JetRptVCTAxisHeader> getAllAxisHeaders() {
        return VCTTools.children(this, JetRptVCTAxisHeader.class);
    }

    public List<JetRptVCTDBHeader> getAllDBHeaders() {
        return VCTTools.children(this, JetRptVCTDBHeader.class);
    }

    public List<JetRptVCTAxisDB> getAllVCTAxisDBs() {
        List<JetRptVCTAxisDB> v = new Vector<JetRptVCTAxisDB>();
        // Headers that are not axis headers add no DBs; a group without axis headers gives an
        // empty list.
        for (JetRptVCTAxisHeader h : getAllAxisHeaders()) {
            v.addAll(h.getVCTAxisDBs());
        }
        return v;
    }

    public String getInstancePrefix() {
        return "VCTGroup";
    }
}
