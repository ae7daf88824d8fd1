package jet.util;

/**
 * Thrown by CrossRefManager when the cross reference store cannot do an operation.
 */
public class CrossRefException extends Exception {
    public CrossRefException(String message) {
        super(message);
    }
}
