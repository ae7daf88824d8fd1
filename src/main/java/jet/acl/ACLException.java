package jet.acl;

/**
 * An access control list could not be read, written or converted.
 */
public class ACLException extends Exception {

	/**
	 * The message is the file name, or "file:line" for a bad text line.
	 */
	public ACLException(String msg) {
		super(msg);
	}

	public ACLException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
