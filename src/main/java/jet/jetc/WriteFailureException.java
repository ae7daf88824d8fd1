package jet.jetc;

public class WriteFailureException extends JetRptReportIOException {
    public WriteFailureException() {
    }

    public WriteFailureException(String msg) {
        super(msg);
    }

    public WriteFailureException(Throwable cause) {
        super(cause);
    }

    public WriteFailureException(int errorKey) {
        super(errorKey);
    }

    public WriteFailureException(int errorKey, Throwable cause) {
        super(errorKey, null, cause);
    }

    public WriteFailureException(int errorKey, Object[] args, Throwable cause) {
        super(errorKey, args, cause);
    }
}
