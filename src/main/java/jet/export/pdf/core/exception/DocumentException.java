package jet.export.pdf.core.exception;

/**
 * A PDF document could not be built, read or signed.
 */
public class DocumentException extends Exception {
    /**
     * The original library or I/O failure is kept as the cause.
     */
    public DocumentException(Throwable cause) {
        super(cause);
    }
}
