package jet.universe.exception;

/**
 * A formula of the catalog does not parse.
 */
public class FormulaHasGrammarError extends Exception {

	/**
	 * The message names the formula, not the parse error.
	 */
	public FormulaHasGrammarError(String name) {
		super(name);
	}
}
