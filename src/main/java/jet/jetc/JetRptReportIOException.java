/*
 * Base of the template read and write exceptions, adding only constructors to JRException; an
 * error is a message, a cause, or a numeric key with optional arguments and cause.
 */
package jet.jetc;

import jet.JRException;

public class JetRptReportIOException extends JRException {
    public JetRptReportIOException() {
    }

    public JetRptReportIOException(String msg) {
        super(msg);
    }

    public JetRptReportIOException(Throwable cause) {
        super(cause);
    }

    public JetRptReportIOException(int errorKey) {
        super(errorKey);
    }

    public JetRptReportIOException(int errorKey, Throwable cause) {
        super(errorKey, null, cause);
    }

    public JetRptReportIOException(int errorKey, Object[] args, Throwable cause) {
        super(errorKey, args, cause);
    }
}
