package jet.exception;

import java.util.Vector;

import jet.JRException;

/**
 * Formulas failed to parse; it holds the exception of each.
 */
public class ParseFormulaFailedException extends JRException {
    private Vector exceptions;

    public ParseFormulaFailedException(Vector exceptions) {
        // The message is the list's text, e.g. "[e1, e2]"; a null list gives "null".
        super(String.valueOf(exceptions));
        this.exceptions = exceptions;
    }

    public Vector getExceptions() {
        return exceptions;
    }
}
