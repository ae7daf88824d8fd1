package jet.export.pdf.core.common.baseobject;

import com.lowagie.text.pdf.PdfAnnotation;
import com.lowagie.text.pdf.PdfIndirectReference;

import jet.export.pdf.core.common.DocWriter;

/**
 * A link area of a page, lower left to upper right in points, and its action.
 */
public class AnnotationObject extends PdfAnnotation {
    public AnnotationObject(DocWriter writer, float llx, float lly, float urx, float ury, ActionObject action) {
        super(writer.getPdfWriter(), llx, lly, urx, ury, action);
    }

    /**
     * The annotation is written under this reference, and an OBJR entry points at the annotation
     * through it.
     */
    public PdfIndirectReference getIndirectRef() {
        return getIndirectReference();
    }
}
