/*
 * A JRException subtype offering the three constructor forms of its base: a message, a cause, or
 * an error key with arguments and cause.
 */
package jet.reportset;

import jet.JRException;

public class JCannotFoundDatasourceException extends JRException {
    public JCannotFoundDatasourceException(String msg) {
        super(msg);
    }

    public JCannotFoundDatasourceException(Throwable cause) {
        super(cause);
    }

    public JCannotFoundDatasourceException(int errorKey, Object[] args, Throwable cause) {
        super(errorKey, args, cause);
    }
}
