// Small replacement of an outside SQL and connection toolkit that can't be had: a query model could not be rebuilt from a parsed statement.
package toolkit.db;

public class ReloadQueryException extends Exception {
    public ReloadQueryException(String message) {
        super(message);
    }
}
