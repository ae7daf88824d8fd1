/*
 * A JetRptReportIOException subtype with the same six constructor forms; each forwards its
 * message, cause or error key with arguments to the parent, and the key-and-cause form passes null
 * arguments.
 */
package jet.jetc;

public class InvalidPropertyValueException extends JetRptReportIOException {
    public InvalidPropertyValueException() {
    }

    public InvalidPropertyValueException(String msg) {
        super(msg);
    }

    public InvalidPropertyValueException(Throwable cause) {
        super(cause);
    }

    public InvalidPropertyValueException(int errorKey) {
        super(errorKey);
    }

    public InvalidPropertyValueException(int errorKey, Throwable cause) {
        super(errorKey, null, cause);
    }

    public InvalidPropertyValueException(int errorKey, Object[] args, Throwable cause) {
        super(errorKey, args, cause);
    }
}
