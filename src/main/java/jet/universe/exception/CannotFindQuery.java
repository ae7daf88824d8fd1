package jet.universe.exception;

/**
 * The named query (or queriable) is not in the catalog.
 */
public class CannotFindQuery extends Exception {

	/**
	 * The message is the query name as given.
	 */
	public CannotFindQuery(String name) {
		super(name);
	}
}
