/*
 * Engine exception that only wraps a cause; with no message number, getMessage gives the cause's
 * message.
 */
package jet;

public class JException extends JRException {
    public JException(Throwable cause) {
        super(cause);
    }
}
