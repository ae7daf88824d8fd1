/*
 * Engine exception that is either bare or carries a message number, its arguments and a cause.
 */
package jet;

public class JRStopEngineException extends JRException {
    public JRStopEngineException() {
    }

    public JRStopEngineException(int errorKey, Object[] args, Throwable cause) {
        super(errorKey, args, cause);
    }
}
