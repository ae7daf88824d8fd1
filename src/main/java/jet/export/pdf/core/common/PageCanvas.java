/*
 * Forwards drawing calls one to one to the direct content of a single writer, which holds the
 * content of the current page. Path calls such as drawRect, moveTo and lineTo only build a path,
 * which stroke, fill or clip then use; text calls go between beginText and endText, and state
 * changes between saveCurrentState and restoreLastState, which must be paired. Marked content
 * sequences tie the drawing to the structure tree of a tagged document and must also be paired.
 */
package jet.export.pdf.core.common;

import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfOutline;
import com.lowagie.text.pdf.PdfStructureElement;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Graphics2D;
import java.awt.font.GlyphVector;

import jet.export.pdf.core.common.baseobject.AnnotationObject;
import jet.export.pdf.core.common.baseobject.StructureElementObject;
import jet.export.pdf.core.common.font.PDFFontInfo;
import jet.export.pdf.core.exception.DocumentException;
import jet.export.pdf.core.img.ImgInfo;

/**
 * The drawing surface of the pages of a document, in PDF coordinates (points, y upward).
 */
public class PageCanvas {
    private final PdfWriter writer;
    private final PdfContentByte cb;

    PageCanvas(PdfWriter writer, PdfContentByte cb) {
        this.writer = writer;
        this.cb = cb;
    }

    /**
     * Each save must be matched by one restore before the page ends; colors, line settings and
     * clipping set in between are undone by the restore.
     */
    public void saveCurrentState() { cb.saveState(); }
    public void restoreLastState() { cb.restoreState(); }
    public void drawRect(float x, float y, float w, float h) { cb.rectangle(x, y, w, h); }
    public void drawRoundRect(float x, float y, float w, float h, float r) { cb.roundRectangle(x, y, w, h, r); }
    public void drawEllipse(float x1, float y1, float x2, float y2) { cb.ellipse(x1, y1, x2, y2); }
    public void drawArc(float x1, float y1, float x2, float y2, float start, float extent) { cb.arc(x1, y1, x2, y2, start, extent); }
    public void moveTo(float x, float y) { cb.moveTo(x, y); }
    public void lineTo(float x, float y) { cb.lineTo(x, y); }
    /**
     * Marks the current path as the clip, which applies once the path is ended, as by newPath,
     * stroke or fill.
     */
    public void clip() { cb.clip(); }
    public void newPath() { cb.newPath(); }
    public void stroke() { cb.stroke(); }
    public void fill() { cb.fill(); }
    public void setLineDash(float phase) { cb.setLineDash(phase); }
    public void setLineDash(float on, float off, float phase) { cb.setLineDash(on, off, phase); }
    public void setLineDash(float[] array, float phase) { cb.setLineDash(array, phase); }
    public void setLineThickness(float w) { cb.setLineWidth(w); }
    public void setLineJoinStyle(int style) { cb.setLineJoin(style); }
    public void setLineCapStyle(int style) { cb.setLineCap(style); }
    /**
     * Color components range from 0 to 255.
     */
    public void setFillColorRGB(int r, int g, int b) { cb.setRGBColorFill(r, g, b); }
    public void setStrokeColorRGB(int r, int g, int b) { cb.setRGBColorStroke(r, g, b); }
    public void beginText() { cb.beginText(); }
    public void endText() { cb.endText(); }
    public void setFontAndSize(PDFFontInfo font, float size) { cb.setFontAndSize(font.getBaseFont(), size); }
    public void setTextRenderingMode(int mode) { cb.setTextRenderingMode(mode); }
    /**
     * The text matrix sets where drawText starts; it is reset at each beginText.
     */
    public void setTextMatrix(float x, float y) { cb.setTextMatrix(x, y); }
    public void setTextMatrix(float a, float b, float c, float d, float x, float y) { cb.setTextMatrix(a, b, c, d, x, y); }
    public void drawText(String text) { cb.showText(text); }
    public void drawText(GlyphVector glyphs) { cb.showText(glyphs); }
    public Graphics2D createGraphicsShapes(float width, float height) { return cb.createGraphicsShapes(width, height); }
    public PdfOutline getRootOutline() { return cb.getRootOutline(); }

    public void addImageInfo(ImgInfo image) throws DocumentException {
        try {
            cb.addImage(image.getImage());
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    /** Adds the annotation to the current page; its structure link is made by its ObjRefObject. */
    public void addAnnotation(AnnotationObject annotation, StructureElementObject structElem) {
        writer.addAnnotation(annotation);
    }

    /** Marks the content that follows as the element's; an element with kids gets a Span kid for it. */
    public void beginMarkedContentSequence(StructureElementObject structElem) {
        PdfStructureElement elem = structElem.getStructureElement();
        PdfObject k = elem.get(PdfName.K);
        // When the element already has an array of kids that acceptsMarks rejects, the content is
        // marked under a new Span child of it instead of under the element itself.
        if (k != null && k.isArray() && !StructureElementObject.acceptsMarks((PdfArray) k))
            elem = new PdfStructureElement(elem, PdfName.SPAN);
        cb.beginMarkedContentSequence(elem);
    }

    public void endMarkedContentSequence() {
        // Closes the sequence most recently begun; every begin needs one end on the same page.
        cb.endMarkedContentSequence();
    }
}
