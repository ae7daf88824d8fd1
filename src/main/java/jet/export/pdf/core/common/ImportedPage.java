package jet.export.pdf.core.common;

import com.lowagie.text.pdf.PdfImportedPage;

/**
 * A page of an existing PDF file taken for copying.
 */
public class ImportedPage {
    /**
     * Package-visible so CopyDocWriter can add the wrapped page.
     */
    final PdfImportedPage page;

    ImportedPage(PdfImportedPage page) {
        this.page = page;
    }
}
