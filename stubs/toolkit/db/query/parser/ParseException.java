// Small replacement of an outside SQL and connection toolkit that can't be had: an SQL statement could not be parsed.
package toolkit.db.query.parser;

public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }
}
