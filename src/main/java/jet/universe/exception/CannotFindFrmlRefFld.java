package jet.universe.exception;

/**
 * A formula refers to a name that is not in the catalog.
 */
public class CannotFindFrmlRefFld extends Exception {

	/**
	 * The message reads "formula: name", for example "Total: Price".
	 */
	public CannotFindFrmlRefFld(String formulaName, String refName) {
		super(formulaName + ": " + refName);
	}
}
