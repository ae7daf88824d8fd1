package jet.universe.exception;

/**
 * The compiled formulas of a data source could not be loaded; the code tells why.
 */
public class LoadJavaFormulaException extends Exception {

	/**
	 * The message is the code in decimal, for example 3 gives "3".
	 */
	public LoadJavaFormulaException(int code) {
		super(String.valueOf(code));
	}
}
