package jet.export.pdf.core.common.baseobject;

import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfString;

/**
 * A PDF text string, written in Unicode when it is not plain Latin text.
 */
public class StringObject extends PdfString {
    public StringObject(String value) {
        // The library uses PDFDocEncoding when every character fits, and UTF-16 otherwise.
        super(value, PdfObject.TEXT_UNICODE);
    }
}
