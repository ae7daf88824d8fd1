package jet.universe.businesslogic;

/**
 * A business logic or business view could not be changed.
 */
public class BLException extends Exception {

	/**
	 * Base of the name exceptions; msg becomes the message.
	 */
	public BLException(String msg) {
		super(msg);
	}
}
