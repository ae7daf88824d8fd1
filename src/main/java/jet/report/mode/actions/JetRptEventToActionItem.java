/*
 * Binds an event type and a set of condition codes to a referenced action. Conditions are stored
 * as decimal strings in a JetVector and parsed back to ints on every read. equals compares the
 * event type, the conditions regardless of order, and the actions through isEqual. hashCode uses
 * only the event type, which equal items always share.
 */
package jet.report.mode.actions;

import java.util.Arrays;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetQualifyReference;
import jet.controls.JetVector;
import jet.report.JetRptObject;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptEventToActionItem;

/**
 * An event of a renderer, with its conditions, bound to an action of the report.
 */
public class JetRptEventToActionItem extends JetRptObject implements RptEventToActionItem {
	public JetNumber eventType = new JetNumber(this, "EventType", 0);
	public JetVector condition = new JetVector(this, "Condition");
	public JetQualifyReference refAction = new JetQualifyReference(this, "RefAction");

	public JetRptEventToActionItem() {
	}

	public JetRptEventToActionItem(int eventType, int[] condition, RptAction action) {
		this.eventType.set(eventType);
		// A null condition array leaves the vector empty; each code is stored as its decimal text.
		for (int i = 0; condition != null && i < condition.length; i++)
			this.condition.add(String.valueOf(condition[i]));
		if (action != null)
			refAction.setObject(action);
	}

	public int getEventType() {
		return eventType.intValue();
	}

	public int[] getCondition() {
		Vector v = condition.get();
		// A null vector gives an empty array. Each call builds a new array, so equals can sort it
		// without changing the stored conditions.
		int[] ret = new int[v == null ? 0 : v.size()];
		for (int i = 0; i < ret.length; i++)
			ret[i] = Integer.parseInt((String) v.get(i));
		return ret;
	}

	public RptAction getRefAction() {
		return (RptAction) refAction.getObject();
	}

	public void setRefAction(RptAction action) {
		refAction.setObject(action);
	}

	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof JetRptEventToActionItem))
			return false;
		JetRptEventToActionItem e = (JetRptEventToActionItem) o;
		int[] a = getCondition(), b = e.getCondition();
		// Sorting makes order irrelevant, so {3,1} equals {1,3}; duplicates still count, so {1,1}
		// differs from {1}.
		Arrays.sort(a);
		Arrays.sort(b);
		if (e.getEventType() != getEventType() || !Arrays.equals(a, b))
			return false;
		RptAction x = getRefAction(), y = e.getRefAction();
		// Two null actions are equal; a null action never equals a non-null one.
		return x == y || (x != null && y != null && x.isEqual(y));
	}

	public int hashCode() {
		return getEventType();
	}

	public boolean canBeBrowse() {
		return false;
	}

	public String getInstancePrefix() {
		return "JREventToAction";
	}
}
