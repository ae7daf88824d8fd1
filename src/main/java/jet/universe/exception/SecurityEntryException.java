package jet.universe.exception;

/**
 * The security entry of a data source or parameter is not valid.
 */
public class SecurityEntryException extends Exception {

	/**
	 * The message is passed through unchanged.
	 */
	public SecurityEntryException(String msg) {
		super(msg);
	}
}
