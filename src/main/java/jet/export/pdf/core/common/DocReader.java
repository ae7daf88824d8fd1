package jet.export.pdf.core.common;

import com.lowagie.text.pdf.PdfReader;

import java.io.IOException;
import java.io.InputStream;

import jet.export.pdf.core.RectArea;

/**
 * Reads an existing PDF file, opened with its owner password when it is encrypted.
 */
public class DocReader extends PdfReader {
    public DocReader(String fileName) throws IOException {
        super(fileName);
    }

    /**
     * For an encrypted file; the password bytes go to the reader as they are.
     */
    public DocReader(String fileName, byte[] ownerPassword) throws IOException {
        super(fileName, ownerPassword);
    }

    public DocReader(InputStream in) throws IOException {
        super(in);
    }

    /**
     * Pages are numbered from 1 up to this count.
     */
    public int getPagesCount() {
        return getNumberOfPages();
    }

    /** the size of the page, 1-based, turned by its rotation */
    public RectArea getPageAreaWithRotation(int page) {
        return new RectArea(getPageSizeWithRotation(page));
    }
}
