/*
 * Wraps an iText page copier so pages read by a DocReader can be copied whole into a new document,
 * with iText's document errors rethrown as this package's DocumentException.
 */
package jet.export.pdf.core.common;

import com.lowagie.text.pdf.BadPdfFormatException;
import com.lowagie.text.pdf.PdfCopy;

import java.io.IOException;
import java.io.OutputStream;

import jet.export.pdf.core.exception.DocumentException;

/**
 * Writes a document made of pages copied from existing PDF files.
 */
public class CopyDocWriter extends DocWriter {
    public CopyDocWriter(Document doc, OutputStream out) throws DocumentException {
        // The copier is built in a static helper because a try cannot surround the super call, and
        // its exception must be wrapped.
        super(create(doc, out));
    }

    private static PdfCopy create(Document doc, OutputStream out) throws DocumentException {
        try {
            return new PdfCopy(doc, out);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    public ImportedPage getImportedPage(DocReader reader, int page) {
        return new ImportedPage(((PdfCopy) writer).getImportedPage(reader, page));
    }

    public void addImportedPage(ImportedPage page) throws IOException, DocumentException {
        try {
            ((PdfCopy) writer).addPage(page.page);
        } catch (BadPdfFormatException e) {
            throw new DocumentException(e);
        }
    }
}
