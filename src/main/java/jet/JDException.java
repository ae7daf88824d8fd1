/*
 * Engine exception built from a plain message or a cause, with no message number.
 */
package jet;

public class JDException extends JRException {
    public JDException(String msg) {
        super(msg);
    }

    public JDException(Throwable cause) {
        super(cause);
    }
}
