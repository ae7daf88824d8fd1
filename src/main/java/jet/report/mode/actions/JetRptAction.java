/*
 * An action whose children are sub-action items, each referring to either an atomic action or
 * another action. expandAndGetAllAtomicAction flattens this tree into atomic actions in child
 * order. isEqual compares two actions by these flattened lists, so actions nested differently but
 * holding the same atomic steps in the same order compare equal.
 */
package jet.report.mode.actions;

import java.util.Vector;

import jet.report.JetRptContainer;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptSubActionItem;

/**
 * An action: its children are sub-action items.
 */
public class JetRptAction extends JetRptContainer implements RptAction {
	public RptSubActionItem getSubActionAt(int index) {
		return (RptSubActionItem) getChild(index);
	}

	public int indexOf(RptAtomicAction atomic) {
		for (int i = 0; i < children.size(); i++) {
			RptAtomicAction a = getSubActionAt(i).getAtomicAction();
			// Matches by identity or by isEqual and returns the first matching index, or -1 if
			// none matches.
			if (a != null && (a == atomic || a.isEqual(atomic)))
				return i;
		}
		return -1;
	}

	public RptAtomicAction[] expandAndGetAllAtomicAction() {
		Vector<RptAtomicAction> ret = new Vector<RptAtomicAction>();
		for (int i = 0; i < children.size(); i++) {
			JetRptSubActionItem item = (JetRptSubActionItem) children.elementAt(i);
			// Type 2 items add their atomic action; other items expand the action they refer to.
			// For example, children [atomic A, action X holding B and C] give [A, B, C]. An item
			// that refers to this same action is skipped so it does not expand itself.
			if (item.getType() == 2) {
				if (item.getAtomicAction() != null)
					ret.add(item.getAtomicAction());
			} else if (item.getAction() != null && item.getAction() != this) {
				for (RptAtomicAction a : item.getAction().expandAndGetAllAtomicAction())
					ret.add(a);
			}
		}
		return ret.toArray(new RptAtomicAction[ret.size()]);
	}

	public boolean isEqual(RptAction action) {
		if (action == this)
			return true;
		if (action == null)
			return false;
		RptAtomicAction[] a = expandAndGetAllAtomicAction(), b = action.expandAndGetAllAtomicAction();
		if (a.length != b.length)
			return false;
		for (int i = 0; i < a.length; i++)
			if (a[i] != b[i] && !a[i].isEqual(b[i]))
				return false;
		return true;
	}

	public RptAction cloneThis() {
		return (RptAction) deepDup();
	}

	public boolean canBeBrowse() {
		return false;
	}

	public String getInstancePrefix() {
		return "JRAction";
	}
}
