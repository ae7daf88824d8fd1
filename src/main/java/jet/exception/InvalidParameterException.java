/*
 * JRException subclass built only from a message, passed to JRException.
 */
package jet.exception;

import jet.JRException;

public class InvalidParameterException extends JRException {
    public InvalidParameterException(String msg) {
        super(msg);
    }
}
