package jet.formula;

import java.util.Vector;

/**
 * Told by the formula compiler of the messages of a compilation; gives the user-defined
 * function classes the formulas may call.
 */
public interface FormulaCompilerListener {
	Vector getUDFNames();

	/**
	 * Called after a successful compile with the parse errors found; the list may be empty.
	 */
	void translateComplete(Vector messages);
}
