package jet.export.pdf.core.common;

import com.lowagie.text.pdf.PdfBoolean;
import com.lowagie.text.pdf.PdfIndirectReference;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfString;
import com.lowagie.text.pdf.PdfWriter;

import java.io.IOException;
import java.io.OutputStream;

import jet.export.pdf.core.common.baseobject.BaseObject;
import jet.export.pdf.core.common.baseobject.DictionaryObject;
import jet.export.pdf.core.exception.DocumentException;

/**
 * Writes a document to a stream: tagging, compression, encryption, document title and language,
 * and the objects added to its body.
 */
public class DocWriter {
    protected final PdfWriter writer;
    private PageCanvas canvas;

    /**
     * Protected so subclasses can supply another PdfWriter, as CopyDocWriter does.
     */
    protected DocWriter(PdfWriter writer) {
        this.writer = writer;
    }

    public static DocWriter getInstance(Document doc, OutputStream out) throws DocumentException {
        try {
            return new DocWriter(PdfWriter.getInstance(doc, out));
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    public PdfWriter getPdfWriter() {
        return writer;
    }

    public void setTagged() {
        writer.setTagged();
    }

    public boolean getTagged() {
        return writer.isTagged();
    }

    public void setCompressingAll() {
        writer.setFullCompression();
    }

    public void setDisplayDocTitle(boolean display) {
        writer.addViewerPreference(PdfName.DISPLAYDOCTITLE, display ? PdfBoolean.PDFTRUE : PdfBoolean.PDFFALSE);
    }

    public void setTitle(String title) {
        if (title != null)
            writer.getInfo().put(PdfName.TITLE, new PdfString(title, PdfObject.TEXT_UNICODE));
    }

    public void setLanguage(String language) {
        // A null or empty language sets no Lang entry.
        if (language != null && language.length() > 0)
            writer.getExtraCatalog().put(PdfName.LANG, new PdfString(language));
    }

    public PdfIndirectReference createNewIndirectRef() {
        // A fresh reference each call, to be filled later through addToDocBody.
        return writer.getPdfIndirectReference();
    }

    /** the root of the structure tree of a tagged document */
    public DictionaryObject getStructureTreeRoot() {
        // A new wrapper each call around the writer's one tree root.
        return new DictionaryObject(writer.getStructureTreeRoot());
    }

    /**
     * Writes obj under ref. Structure elements are written with the structure tree when the
     * document closes, so for them nothing is written here.
     */
    public void addToDocBody(BaseObject obj, Object ref) throws IOException {
        if (ref instanceof PdfIndirectReference)
            writer.addToBody(obj.getPdfObject(), (PdfIndirectReference) ref);
    }

    /** 128-bit (else 40-bit) RC4 encryption with the passwords and permission bits */
    public void setEncrypt(boolean strength128Bits, String userPassword, String ownerPassword, int permissions)
            throws DocumentException {
        try {
            writer.setEncryption(strength128Bits, userPassword, ownerPassword, permissions);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    /** the drawing surface of the current page; valid once the document is open */
    public PageCanvas getPageCanvas() {
        // Made once and reused, so every caller draws on the same direct content.
        if (canvas == null)
            canvas = new PageCanvas(writer, writer.getDirectContent());
        return canvas;
    }
}
