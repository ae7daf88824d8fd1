/*
 * An argument that points at a report object through a qualified reference in Value, with Role
 * naming its place in the owning atomic action; getValue returns whatever object the reference
 * resolves to.
 */
package jet.report.mode.actions.argExp;

import jet.controls.JetObject;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.report.JetRptObject;
import jet.report.mode.common.argExpression.AtomicParamJRObjArgExp;

/**
 * An argument that is a report object.
 */
public class JetRptAtomicParamJRObjArgExp extends JetRptObject implements AtomicParamJRObjArgExp {
	public JetString role = new JetString(this, "Role");
	public JetQualifyReference value = new JetQualifyReference(this, "Value");

	public void setJRValue(JetObject obj) {
		value.setObject(obj);
	}

	public Object getValue() {
		return value.getObject();
	}

	public int getArgumentExpType() {
		return TYPE_JROBJ;
	}

	public boolean canBeBrowse() {
		return false;
	}
}
