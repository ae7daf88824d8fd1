package jet.export.xml;

import jet.jetc.JetRptReportIOException;

/**
 * An XML schema could not be loaded or does not fit what is read with it.
 */
public class LoadXSDException extends JetRptReportIOException {
    public LoadXSDException(int errorKey) {
        super(errorKey);
    }

    public LoadXSDException(int errorKey, Throwable cause) {
        // The cause-only form passes no message arguments.
        super(errorKey, null, cause);
    }

    public LoadXSDException(int errorKey, Object[] args, Throwable cause) {
        super(errorKey, args, cause);
    }
}
