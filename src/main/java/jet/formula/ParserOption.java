package jet.formula;

/**
 * Options of parsing a formula: whether global variables may be declared.
 */
public class ParserOption {
	/**
	 * Global variable declarations are allowed unless this is turned off.
	 */
	private boolean supportGlobal = true;

	public void setSupportGlobal(boolean b) {
		supportGlobal = b;
	}

	public boolean isSupportGlobal() {
		return supportGlobal;
	}
}
