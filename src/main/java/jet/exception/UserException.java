/*
 * JRException subclass with four constructors: no arguments, a cause, an error key, or a key with
 * arguments and cause.
 */
package jet.exception;

import jet.JRException;

public class UserException extends JRException {
    public UserException() {
    }

    public UserException(Throwable cause) {
        super(cause);
    }

    public UserException(int errorKey) {
        super(errorKey);
    }

    public UserException(int errorKey, Object[] args, Throwable cause) {
        super(errorKey, args, cause);
    }
}
