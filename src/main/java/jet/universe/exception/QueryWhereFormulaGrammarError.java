package jet.universe.exception;

/**
 * A where formula of a query does not parse.
 */
public class QueryWhereFormulaGrammarError extends Exception {

	/**
	 * The message is the name given, not the parse error.
	 */
	public QueryWhereFormulaGrammarError(String name) {
		super(name);
	}
}
