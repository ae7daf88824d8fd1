package jet.report.vct;

import jet.datastream.DSTemplatible;
import jet.report.JRObjectTemplate;
import jet.report.JetRptRectangle;

/**
 * A header of a visual crosstab group, with its title as a child.
 */
public abstract class JetRptVCTHeader extends JetRptRectangle {
    /**
     * Returns the first child whose object type is VCT_HEADER_TITLE, or null when the header has
     * no title.
     */
    public JRObjectTemplate getTitle() {
        for (Object o : getChildren()) {
            if (o instanceof JRObjectTemplate && ((JRObjectTemplate) o).getObjectType() == DSTemplatible.VCT_HEADER_TITLE) {
                return (JRObjectTemplate) o;
            }
        }
        return null;
    }
}
