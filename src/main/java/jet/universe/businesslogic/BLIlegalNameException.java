package jet.universe.businesslogic;

/**
 * The name is not allowed for a node of a business view.
 */
public class BLIlegalNameException extends BLException {

	/**
	 * The message is the rejected name, which may be null.
	 */
	public BLIlegalNameException(String name) {
		super(name);
	}
}
