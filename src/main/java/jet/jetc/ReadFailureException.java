/*
 * Raised when a template cannot be opened, parsed or its objects built; the constructors only
 * forward to JetRptReportIOException.
 */
package jet.jetc;

public class ReadFailureException extends JetRptReportIOException {
    public ReadFailureException() {
    }

    public ReadFailureException(String msg) {
        super(msg);
    }

    public ReadFailureException(Throwable cause) {
        super(cause);
    }

    public ReadFailureException(int errorKey) {
        super(errorKey);
    }

    public ReadFailureException(int errorKey, Throwable cause) {
        super(errorKey, null, cause);
    }

    public ReadFailureException(int errorKey, Object[] args, Throwable cause) {
        super(errorKey, args, cause);
    }
}
