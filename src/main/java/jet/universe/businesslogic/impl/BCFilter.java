package jet.universe.businesslogic.impl;

/**
 * The condition of a business logic on the records of its queriable.
 */
public class BCFilter extends FilterImpl {

	/**
	 * Upgrading a logic turns this into a Prefilter with copies of its children.
	 */
	public BCFilter() {
	}
}
