package jet.report.vct.header;

import java.util.List;

import jet.datastream.DSTemplatible;
import jet.report.vct.JetRptVCTHeader;
import jet.report.vct.VCTTools;

/**
 * A header of a visual crosstab holding axes: one axis DB (a measure) per child.
 */
public class JetRptVCTAxisHeader extends JetRptVCTHeader {
    public JetRptVCTAxisHeader() {
        setObjectType(DSTemplatible.VCTAXISHeader);
    }

    /**
     * Returns the axis DBs in child order, as a new list. The title and other children are left
     * out.
     */
    public List<JetRptVCTAxisDB> getVCTAxisDBs() {
        return VCTTools.children(this, JetRptVCTAxisDB.class);
    }

    public String getInstancePrefix() {
        return "AxisHeader";
    }
}
