package jet.export.pdf.core.common.baseobject;

import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfOutline;

/**
 * A bookmark under its parent, with its title and action.
 */
public class OutlineObject extends PdfOutline {
    /**
     * The library constructor adds the bookmark to parent, after parent's earlier kids.
     */
    public OutlineObject(PdfOutline parent, PdfAction action, String title) {
        super(parent, action, title);
    }
}
