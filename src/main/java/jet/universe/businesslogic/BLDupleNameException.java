package jet.universe.businesslogic;

/**
 * The name is already used by another node of the business view.
 */
public class BLDupleNameException extends BLException {

	/**
	 * The message is the rejected name itself.
	 */
	public BLDupleNameException(String name) {
		super(name);
	}
}
