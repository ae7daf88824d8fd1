package jet;

/**
 * Base of the engine's exceptions: a message number with its arguments (the message texts are
 * not part of the product), or a plain message, and the cause.
 */
public class JRException extends Exception {
    /**
     * -1 means no message number, so getMessage gives the plain message.
     */
    protected int errorKey = -1;
    protected Object[] args;

    public JRException() {
    }

    public JRException(String msg) {
        super(msg);
    }

    public JRException(Throwable cause) {
        super(cause);
    }

    public JRException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public JRException(int errorKey) {
        this.errorKey = errorKey;
    }

    public JRException(int errorKey, Object[] args, Throwable cause) {
        super(cause);
        this.errorKey = errorKey;
        this.args = args;
    }

    public int getErrorKey() {
        return errorKey;
    }

    public String getMessage() {
        if (errorKey == -1) {
            return super.getMessage();
        }
        // Key 12, args {"a"} and a cause give "#12(a): " followed by the cause.
        String m = JResource.text("#" + errorKey, args);
        return getCause() == null ? m : m + ": " + getCause();
    }
}
