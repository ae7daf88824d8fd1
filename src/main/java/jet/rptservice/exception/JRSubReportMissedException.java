package jet.rptservice.exception;

import jet.JRException;

/**
 * A sub report whose report set or report could not be had; the cause is the failure recorded
 * when it was looked for.
 */
public class JRSubReportMissedException extends JRException {
    public JRSubReportMissedException(int errorKey, Throwable cause) {
        // No message arguments are passed; the error key and the cause alone describe the failure.
        super(errorKey, null, cause);
    }
}
