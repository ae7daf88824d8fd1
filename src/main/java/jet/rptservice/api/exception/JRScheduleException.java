package jet.rptservice.api.exception;

import jet.JRException;

/**
 * A failure while the engine prepares or fetches the data of a report: a message number with its
 * arguments, and the cause.
 */
public class JRScheduleException extends JRException {
    public JRScheduleException() {
    }

    public JRScheduleException(int errorKey) {
        super(errorKey);
    }

    public JRScheduleException(Throwable cause) {
        super(cause);
    }

    /**
     * The engine passes a null cause when no exception lies behind the failure.
     */
    public JRScheduleException(int errorKey, Object[] args, Throwable cause) {
        super(errorKey, args, cause);
    }
}
