package jet.formula;

/**
 * Holds the values of global variables shared by the formulas of a scope while a report runs.
 */
public interface IGlobalVariableScope {
	/**
	 * JavaFormula sets a declared global only when containsVariable is false, so the first
	 * declaration to run wins.
	 */
	Object getVariable(String name);

	void setVariable(String name, Object value);

	boolean containsVariable(String name);
}
