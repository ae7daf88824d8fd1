package jet.universe.exception;

/**
 * A where formula of a query uses a global variable, which it may not.
 */
public class CannotUseGlobalVarInFrmlWhere extends Exception {

	/**
	 * Carries no message; the class alone tells what went wrong.
	 */
	public CannotUseGlobalVarInFrmlWhere() {
	}
}
