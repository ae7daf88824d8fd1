package jet.formula;

import jet.connect.DbValue;

/**
 * Formulas that can be run by name.
 */
public interface ExecutableJavaFormula {
	/**
	 * Tells whether execute may be asked for this name.
	 */
	boolean hasFormula(String name);

	DbValue execute(String name);
}
