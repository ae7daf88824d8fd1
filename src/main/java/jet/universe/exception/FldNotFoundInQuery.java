package jet.universe.exception;

/**
 * A bound field is not offered by the query of the data set.
 */
public class FldNotFoundInQuery extends Exception {

	/**
	 * The message is the name of the bound field.
	 */
	public FldNotFoundInQuery(String name) {
		super(name);
	}
}
