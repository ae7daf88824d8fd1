package jet.universe.businesslogic.impl;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.universe.JetUFormula;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.businesslogic.MeasureInfo;

/**
 * A summarized value: the aggregate function over the entity it refers to, or, when customized,
 * the value of its own formula.
 */
public class Measure extends DataElement implements MeasureInfo {

	/** Mapping names of customized measures start with this, then "view.qualified display name". */
	public static final String CUSTOM_PREFIX = "\u007fCM_";

	public JetString aggFunction = new JetString(this, "AggFunction");
	public JetBoolean customized = new JetBoolean(this, "Customized", false);
	public JetString expression = new JetString(this, "Expression");

	private transient JetUFormula formula;

	public Measure() {
	}

	public int getElementType() {
		return 5;
	}

	/**
	 * Never null: an unset function reads as the empty string.
	 */
	public String getAggFunction() {
		String s = aggFunction.get();
		return s == null ? "" : s;
	}

	public boolean isCustomized() {
		return customized.get();
	}

	/**
	 * A customized measure maps to no entity, so its name is built from the view's display name
	 * and its own qualified display name. Without a view, the view part and its dot are left out.
	 */
	public String getMappingName() {
		if (!isCustomized())
			return getRefMappingName();
		JUnifiedBusinessView ubv = getUbv();
		return CUSTOM_PREFIX + (ubv == null ? "" : ubv.getDisplayName() + ".") + getQualifyDisplayName();
	}

	/**
	 * The formula of a customized measure, made from its expression; null for other measures.
	 */
	public JetUFormula getJetUFormula() {
		if (!isCustomized())
			return null;
		String exp = expression.get() == null ? "" : expression.get();
		// The cached formula is rebuilt when the expression or the mapping name has changed, so
		// renaming the measure or the view reaches it.
		if (formula == null || !exp.equals(formula.getExpression()) || !getMappingName().equals(formula.getResourceName())) {
			formula = new JetUFormula(getMappingName(), getDisplayName(), exp);
			formula.setParent(this);
		}
		return formula;
	}

	/**
	 * Parses the formula of a customized measure again.
	 */
	void generFormula() {
		// Dropping the cache forces a new formula even when nothing has changed.
		formula = null;
		JetUFormula f = getJetUFormula();
		if (f != null) {
			f.createRptFormula();
			f.HandleRptFormula();
		}
	}
}
