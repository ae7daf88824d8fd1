/*
 * JRException subclass built from a message, or from an error key with its arguments and cause.
 */
package jet.exception;

import jet.JRException;

public class FormulaSyntaxErrorException extends JRException {
    public FormulaSyntaxErrorException(String msg) {
        super(msg);
    }

    public FormulaSyntaxErrorException(int errorKey, Object[] args, Throwable cause) {
        super(errorKey, args, cause);
    }
}
