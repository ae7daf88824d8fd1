package jet.universe.psql;

/**
 * An imported SQL file does not hold a usable query.
 */
public class BadFileQueryException extends Exception {

	/**
	 * The message is the file name, or the cause of the failure.
	 */
	public BadFileQueryException(String msg) {
		super(msg);
	}
}
