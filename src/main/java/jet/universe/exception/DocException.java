package jet.universe.exception;

/**
 * The document tree of the catalog could not be changed.
 */
public class DocException extends Exception {

	/**
	 * The message is passed through unchanged.
	 */
	public DocException(String msg) {
		super(msg);
	}
}
