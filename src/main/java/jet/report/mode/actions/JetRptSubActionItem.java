/*
 * One entry of an action, whose Type property says whether its single reference holds an action
 * (1) or an atomic action (2); the default is 2. Each getter returns null unless the type matches,
 * so the reference is read only as the kind it was set as.
 */
package jet.report.mode.actions;

import jet.controls.JetNumber;
import jet.controls.JetQualifyReference;
import jet.report.JetRptObject;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptSubActionItem;

/**
 * An item of an action referring to an action (type 1) or an atomic action (type 2).
 */
public class JetRptSubActionItem extends JetRptObject implements RptSubActionItem {
	public JetNumber type = new JetNumber(this, "Type", 2);
	public JetQualifyReference action = new JetQualifyReference(this, "action");

	public JetRptSubActionItem() {
	}

	public JetRptSubActionItem(RptAction act) {
		// The type is set to 1 so that getAction returns this reference and getAtomicAction
		// returns null.
		type.set(1);
		action.setObject(act);
	}

	public JetRptSubActionItem(RptAtomicAction atomic) {
		// setAtomicAction sets type 2 together with the reference.
		setAtomicAction(atomic);
	}

	public int getType() {
		return type.intValue();
	}

	public RptAtomicAction getAtomicAction() {
		return getType() == 2 ? (RptAtomicAction) action.getObject() : null;
	}

	public void setAtomicAction(RptAtomicAction atomic) {
		type.set(2);
		action.setObject(atomic);
	}

	public RptAction getAction() {
		return getType() == 1 ? (RptAction) action.getObject() : null;
	}

	public boolean canBeBrowse() {
		return false;
	}

	public String getInstancePrefix() {
		return "JRSubAction";
	}
}
