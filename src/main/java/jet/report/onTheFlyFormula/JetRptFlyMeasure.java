package jet.report.onTheFlyFormula;

import jet.controls.JetString;
import jet.report.JetRptObject;

/**
 * A measure a report defines on its data: a formula over the measures and fields it is based
 * on, with a description.
 */
public class JetRptFlyMeasure extends JetRptObject {
	/**
	 * Each property is registered on this measure under the quoted name, so renaming a quoted name
	 * changes the name the value is kept under.
	 */
	public JetString formula = new JetString(this, "Formula");
	public JetString description = new JetString(this, "Description");
	public JetString basedMappingName = new JetString(this, "BasedMappingName");
	public JetString basedFieldName = new JetString(this, "BasedFieldName");

	public JetRptFlyMeasure() {
	}

	public JetRptFlyMeasure(String displayName, String formula, String description) {
		setDisplayName(displayName);
		this.formula.set(formula);
		this.description.set(description);
	}

	public String getFormula() {
		return formula.get();
	}

	public String getDescription() {
		return description.get();
	}

	/**
	 * Never null: an unset display name reads as the empty string, so callers may compare or
	 * concatenate it without a null check.
	 */
	public String getDisplayName() {
		String s = super.getDisplayName();
		return s == null ? "" : s;
	}

	public String getInstancePrefix() {
		return "JRFlyMeasure";
	}
}
