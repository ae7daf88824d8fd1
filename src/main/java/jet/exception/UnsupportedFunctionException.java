/*
 * JRException subclass built only from a message, passed to JRException.
 */
package jet.exception;

import jet.JRException;

public class UnsupportedFunctionException extends JRException {
    public UnsupportedFunctionException(String msg) {
        super(msg);
    }
}
