/*
 * A JRException built either from a plain message or from an error key, its arguments and a cause.
 */
package jet.cs.jacl;

import jet.JRException;

public class JPolicyLinkException extends JRException {
    public JPolicyLinkException(String msg) {
        super(msg);
    }

    public JPolicyLinkException(int errorKey, Object[] args, Throwable cause) {
        super(errorKey, args, cause);
    }
}
