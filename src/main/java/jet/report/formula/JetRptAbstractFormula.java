package jet.report.formula;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.report.JetRptObject;
import jet.universe.JetUFormula;

/**
 * A formula a report defines for its own use (on-the-fly or crosstab formula): its display
 * name, its expression in mapping-name form and in display form, and the catalog formula it
 * compiles to. An anonymous formula has no name the user sees.
 */
public abstract class JetRptAbstractFormula extends JetRptObject {
	public JetBoolean anonymous = new JetBoolean(this, "Anonymous", false);
	public JetString formulaName = new JetString(this, "FormulaName");
	public JetString expression = new JetString(this, "Expression");
	public JetString displayExpression = new JetString(this, "DisplayExpression");

	/**
	 * Not serialized. It is reset to null whenever the name or expression changes, so the next
	 * getJetUFormula call rebuilds it.
	 */
	private transient JetUFormula uFormula;

	protected JetRptAbstractFormula() {
	}

	protected JetRptAbstractFormula(boolean isAnonymous, String name, String expr, String displayExpr) {
		anonymous.set(isAnonymous);
		formulaName.set(name);
		expression.set(expr);
		displayExpression.set(displayExpr);
	}

	public String getName() {
		return formulaName.get();
	}

	public boolean isAnonymousFormula() {
		return anonymous.get();
	}

	public String getFormulaExpression() {
		return expression.get();
	}

	public String getDisplayExpression() {
		return displayExpression.get();
	}

	/**
	 * The name the formula is known by in queries and other formulas.
	 */
	public String getMappingName() {
		// A set instance name wins; only a null instance name falls back to the formula name.
		String n = getInstNameDirectly();
		return n == null ? getName() : n;
	}

	public void rename(String newName) {
		formulaName.set(newName);
		// Drops the cached catalog formula so that it is rebuilt with the current mapping name.
		uFormula = null;
	}

	public void modify(String expr, String displayExpr) {
		expression.set(expr);
		displayExpression.set(displayExpr);
		// Drops the cached catalog formula, which holds the old expression.
		uFormula = null;
	}

	/**
	 * The catalog formula of this formula; made on first use, compiled by the formula compilers.
	 */
	public JetUFormula getJetUFormula() {
		if (uFormula == null)
			uFormula = new JetUFormula(getMappingName(), "", getFormulaExpression());
		return uFormula;
	}

	/**
	 * Replaces the cache; the next rename or modify call discards it again.
	 */
	public void setJetUFormula(JetUFormula f) {
		uFormula = f;
	}
}
