// Small replacement of an outside SQL and connection toolkit that can't be had: a trace message that carries the call stack where it was made.
package toolkit.db.version2;

public class CallTrace extends Throwable {
    public CallTrace(String message) {
        super(message);
    }
}
