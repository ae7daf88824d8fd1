package jet.report.vct.header;

import jet.controls.JetString;
import jet.datastream.DSTemplatible;
import jet.report.JRObjectTemplate;

/**
 * The title of an axis header of a visual crosstab.
 */
public class JetRptVCTHdAxisTitle extends JRObjectTemplate {
    public JetString text = new JetString(this, "Text", "");

    public JetRptVCTHdAxisTitle() {
        // Uses the same object type as the DB title, so a header's getTitle finds either one.
        setObjectType(DSTemplatible.VCT_HEADER_TITLE);
    }

    public String getInstancePrefix() {
        return "AxisTitle";
    }
}
