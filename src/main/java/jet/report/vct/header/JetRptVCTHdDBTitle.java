package jet.report.vct.header;

import jet.controls.JetString;
import jet.datastream.DSTemplatible;
import jet.report.JRObjectTemplate;

/**
 * The title of a database header (or of the column group) of a visual crosstab.
 */
public class JetRptVCTHdDBTitle extends JRObjectTemplate {
    public JetString text = new JetString(this, "Text", "");

    public JetRptVCTHdDBTitle() {
        // Shares VCT_HEADER_TITLE with the axis title, which is the type a header's getTitle looks
        // for.
        setObjectType(DSTemplatible.VCT_HEADER_TITLE);
    }

    public String getInstancePrefix() {
        return "DBTitle";
    }
}
