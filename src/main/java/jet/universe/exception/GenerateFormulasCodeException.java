package jet.universe.exception;

/**
 * The Java code of the formulas of a data source could not be generated or compiled.
 */
public class GenerateFormulasCodeException extends Exception {

	/**
	 * The message is passed through unchanged.
	 */
	public GenerateFormulasCodeException(String msg) {
		super(msg);
	}
}
