/*
 * Holds a reference argument as the string Value property, which setRefValue fills and getValue
 * returns as stored, and reports the reference argument type.
 */
package jet.report.mode.actions.argExp;

import jet.controls.JetString;
import jet.report.JetRptObject;
import jet.report.mode.common.argExpression.AtomicParamRefArgExp;

/**
 * An argument referring to a value the event carries, by its name.
 */
public class JetRptAtomicParamRefArgExp extends JetRptObject implements AtomicParamRefArgExp {
	public JetString role = new JetString(this, "Role");
	public JetString value = new JetString(this, "Value");

	/**
	 * The name is stored without any check.
	 */
	public void setRefValue(String data) {
		value.set(data);
	}

	public Object getValue() {
		return value.get();
	}

	public int getArgumentExpType() {
		return TYPE_REF;
	}

	public boolean canBeBrowse() {
		return false;
	}
}
