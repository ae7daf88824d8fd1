package jet.report.crosstabFormula;

import jet.report.formula.JetRptAbstractFormula;

/**
 * A crosstab formula: computed over the cells of a crosstab.
 */
public class JetRptCTFormula extends JetRptAbstractFormula {
	public JetRptCTFormula() {
	}

	/**
	 * All four arguments are passed unchanged to the abstract formula.
	 */
	public JetRptCTFormula(boolean isAnonymous, String name, String expr, String displayExpr) {
		super(isAnonymous, name, expr, displayExpr);
	}

	public String getInstancePrefix() {
		return "CTFormula";
	}
}
