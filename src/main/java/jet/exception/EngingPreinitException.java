/*
 * JRException subclass built only from a cause, passed to JRException.
 */
package jet.exception;

import jet.JRException;

public class EngingPreinitException extends JRException {
    public EngingPreinitException(Throwable cause) {
        super(cause);
    }
}
