/*
 * Copies an existing PDF into the stream with room for a digital signature, then signs and writes
 * it when closed. The caller sets up the signature through getSigAppearance and the encryption
 * through setEncryption after getInstance and before close, since close ends the copy.
 */
package jet.export.pdf.core.common;

import com.lowagie.text.pdf.PdfStamper;

import java.io.IOException;
import java.io.OutputStream;

import jet.export.pdf.core.common.sig.SigAppearance;
import jet.export.pdf.core.exception.DocumentException;

/**
 * Writes a signed (and optionally encrypted) copy of an existing PDF document.
 */
public class SignatureMaker {
    private final PdfStamper stamper;

    private SignatureMaker(PdfStamper stamper) {
        this.stamper = stamper;
    }

    /** @param pdfVersion the version of the copy, or '\0' to keep the reader's */
    public static SignatureMaker getInstance(DocReader reader, OutputStream out, char pdfVersion)
            throws DocumentException, IOException {
        try {
            // Any iText document error from the stamper is rethrown as this package's
            // DocumentException, here and in setEncryption and close.
            return new SignatureMaker(PdfStamper.createSignature(reader, out, pdfVersion));
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    public SigAppearance getSigAppearance() {
        return new SigAppearance(stamper.getSignatureAppearance());
    }

    public void setEncryption(boolean strength128Bits, String userPassword, String ownerPassword, int permissions)
            throws DocumentException {
        try {
            stamper.setEncryption(strength128Bits, userPassword, ownerPassword, permissions);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    /** Signs and writes the copy. */
    public void close() throws DocumentException, IOException {
        try {
            // Signing and writing both happen here, so all appearance and encryption settings must
            // be made before this call.
            stamper.close();
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
