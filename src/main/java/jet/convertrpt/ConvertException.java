/*
 * Signals a conversion failure as a JRException, built from a message, a cause, or an error key
 * with arguments and cause.
 */
package jet.convertrpt;

import jet.JRException;

public class ConvertException extends JRException {
    public ConvertException(String msg) {
        super(msg);
    }

    public ConvertException(Throwable cause) {
        super(cause);
    }

    public ConvertException(int errorKey, Object[] args, Throwable cause) {
        super(errorKey, args, cause);
    }
}
