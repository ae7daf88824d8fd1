package jet.util;

/**
 * Thrown when a report run is stopped while it works.
 */
public class JRInterruptedException extends RuntimeException {
    /**
     * It is unchecked, so it can pass through methods that declare no exceptions.
     */
    public JRInterruptedException() {
        super();
    }

    public JRInterruptedException(String message) {
        super(message);
    }
}
