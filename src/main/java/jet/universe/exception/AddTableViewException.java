package jet.universe.exception;

/**
 * Tables could not be added to a connection: type 0 some tables failed (the message lists them),
 * other types name the reason by number.
 */
public class AddTableViewException extends Exception {

	public AddTableViewException(int type) {
		super(String.valueOf(type));
	}

	public AddTableViewException(int type, String msg) {
		// For example, type 0 with text "T1, T2" gives "0: T1, T2".
		super(type + ": " + msg);
	}
}
