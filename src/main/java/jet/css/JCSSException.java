/*
 * Style sheet errors as a JRException with key, arguments and cause.
 */
package jet.css;

import jet.JRException;

public class JCSSException extends JRException {
    public JCSSException(int errorKey, Object[] args, Throwable cause) {
        super(errorKey, args, cause);
    }
}
