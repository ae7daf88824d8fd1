/*
 * Holds a FormulaQueue and a JavaFormula in final fields. The constructor checks neither one, so
 * either may be null. JGroupQuery keeps these in a table keyed by Integer.
 */
package jet.dataengine.api.query;

import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;

/**
 * The formulas of the series of a chart group level.
 */
public class SerisesFormulaInfo {
	private final FormulaQueue formulaQueue;
	private final JavaFormula javaFormula;

	public SerisesFormulaInfo(FormulaQueue formulaQueue, JavaFormula javaFormula) {
		this.formulaQueue = formulaQueue;
		this.javaFormula = javaFormula;
	}

	public FormulaQueue getFormulaQueue() {
		return formulaQueue;
	}

	public JavaFormula getJavaFormula() {
		return javaFormula;
	}
}
