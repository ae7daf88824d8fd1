package jet.export;

import jet.JRException;

/**
 * Failure of an export, with a message number or the cause.
 */
public class ExpException extends JRException {
    public ExpException(Throwable cause) {
        super(cause);
    }

    public ExpException(int errorKey) {
        super(errorKey);
    }

    /**
     * An error key with a cause, and no message arguments.
     */
    public ExpException(int errorKey, Throwable cause) {
        super(errorKey, null, cause);
    }
}
