/*
 * JRException subclass built only from a message, passed to JRException.
 */
package jet.exception;

import jet.JRException;

public class FormulaRingException extends JRException {
    public FormulaRingException(String msg) {
        super(msg);
    }
}
