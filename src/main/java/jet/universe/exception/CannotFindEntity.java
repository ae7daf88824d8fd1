package jet.universe.exception;

/**
 * No resource of the catalog has the name.
 */
public class CannotFindEntity extends Exception {

	/**
	 * The message is the name that was looked up.
	 */
	public CannotFindEntity(String name) {
		super(name);
	}
}
