package jet.universe.exception;

/**
 * A bound field cannot be used with the query of the data set.
 */
public class MappingFldInvalidToQuery extends Exception {

	/**
	 * The message is the name of the bound field.
	 */
	public MappingFldInvalidToQuery(String name) {
		super(name);
	}
}
