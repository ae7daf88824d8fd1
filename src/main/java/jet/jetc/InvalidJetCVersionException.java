/*
 * A JetRptReportIOException for an unreadable format version; JetCReader gives it major and minor
 * as arguments, as the cause of a ReadFailureException. Constructors only forward to the parent.
 */
package jet.jetc;

public class InvalidJetCVersionException extends JetRptReportIOException {
    public InvalidJetCVersionException() {
    }

    public InvalidJetCVersionException(String msg) {
        super(msg);
    }

    public InvalidJetCVersionException(Throwable cause) {
        super(cause);
    }

    public InvalidJetCVersionException(int errorKey) {
        super(errorKey);
    }

    public InvalidJetCVersionException(int errorKey, Throwable cause) {
        super(errorKey, null, cause);
    }

    public InvalidJetCVersionException(int errorKey, Object[] args, Throwable cause) {
        super(errorKey, args, cause);
    }
}
