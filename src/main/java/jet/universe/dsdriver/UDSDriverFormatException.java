package jet.universe.dsdriver;

/**
 * A user data source driver string is not well formed.
 */
public class UDSDriverFormatException extends Exception {

	/**
	 * The message is the driver string as given, which may be null.
	 */
	public UDSDriverFormatException(String msg) {
		super(msg);
	}
}
