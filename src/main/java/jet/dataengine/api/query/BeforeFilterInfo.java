package jet.dataengine.api.query;

import jet.formula.FormulaQueue;

/**
 * The formulas computed before a group query's filters are applied.
 */
public class BeforeFilterInfo {
	private final FormulaQueue formulaQueue;

	/**
	 * The queue is kept as given.
	 */
	public BeforeFilterInfo(FormulaQueue formulaQueue) {
		this.formulaQueue = formulaQueue;
	}

	public FormulaQueue getFormulaQueue() {
		return formulaQueue;
	}
}
