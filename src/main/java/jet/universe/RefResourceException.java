package jet.universe;

/**
 * The cross references between catalog resources and reports could not be read or updated.
 */
public class RefResourceException extends Exception {

	public RefResourceException(String msg) {
		super(msg);
	}

	/**
	 * Keeps the underlying failure as the cause.
	 */
	public RefResourceException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
