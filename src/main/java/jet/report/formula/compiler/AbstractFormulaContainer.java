package jet.report.formula.compiler;

import java.util.Vector;

import jet.formula.FormulaContainer;
import jet.formula.JetRptFormula;
import jet.report.onTheFlyFormula.Scope;

/**
 * Formula container of the formulas a report defines itself (on-the-fly and crosstab
 * formulas): it resolves their names in a scope and holds the formulas waiting to be compiled.
 */
public abstract class AbstractFormulaContainer implements FormulaContainer {
	protected final Scope scope;
	protected final boolean forCompile;
	/**
	 * Never null, since the setter swaps a null list for an empty one.
	 */
	protected Vector<JetRptFormula> waitForCompile = new Vector<JetRptFormula>();

	protected AbstractFormulaContainer(Scope scope, boolean forCompile) {
		this.scope = scope;
		this.forCompile = forCompile;
	}

	public Scope getScope() {
		return scope;
	}

	public boolean isForCompile() {
		return forCompile;
	}

	/**
	 * Keeps the given list itself, not a copy, so later changes by the caller show here.
	 */
	public void setWaitForCompileFormulaList(Vector<JetRptFormula> formulas) {
		waitForCompile = formulas == null ? new Vector<JetRptFormula>() : formulas;
	}

	public Vector<JetRptFormula> getWaitForCompileFormulaList() {
		return waitForCompile;
	}
}
