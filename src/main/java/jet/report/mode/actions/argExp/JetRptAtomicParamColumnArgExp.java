/*
 * An argument that holds a column or parameter name as text in the Value property, with Role
 * naming which argument of its owning atomic action it is. The constructor and setConst both only
 * set that text, and getValue returns it as stored.
 */
package jet.report.mode.actions.argExp;

import jet.controls.JetString;
import jet.report.JetRptObject;
import jet.report.mode.common.argExpression.AtomicParamColArgExp;

/**
 * An argument naming a column (or a parameter, for set-parameter actions).
 */
public class JetRptAtomicParamColumnArgExp extends JetRptObject implements AtomicParamColArgExp {
	public JetString role = new JetString(this, "Role");
	public JetString value = new JetString(this, "Value");

	public JetRptAtomicParamColumnArgExp() {
	}

	public JetRptAtomicParamColumnArgExp(String colText) {
		value.set(colText);
	}

	public void setConst(String colText) {
		value.set(colText);
	}

	public Object getValue() {
		return value.get();
	}

	public int getArgumentExpType() {
		return TYPE_COLUMN;
	}

	public boolean canBeBrowse() {
		return false;
	}
}
