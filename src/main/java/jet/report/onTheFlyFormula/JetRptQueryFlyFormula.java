package jet.report.onTheFlyFormula;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.formula.JetRptAbstractFormula;

/**
 * A formula a report defines on the data of a query (not a business view); columns show it by
 * its name.
 */
public class JetRptQueryFlyFormula extends JetRptAbstractFormula implements JetContainable {
	protected Vector<JetObject> children = new Vector<JetObject>();

	public String getColumnDisplayName() {
		return getName();
	}

	public Vector getChildren() {
		return children;
	}

	/**
	 * A child has one parent only. It is first taken from the container that holds it, then added
	 * here, so it is never listed under two containers.
	 */
	public <T extends JetObject> T add(T child) {
		if (child.getParent() != null)
			child.getParent().remove(child);
		children.add(child);
		child.setParent(this);
		return child;
	}

	public JetObject remove(JetObject child) {
		if (children.remove(child))
			child.setParent(null);
		return child;
	}

	/**
	 * Goes only to containable children and skips the sender, so a child that broadcasts does not
	 * get its own message back.
	 */
	public void broadcast(JetObject sender, int msg) {
		for (JetObject c : children)
			if (c != sender && c instanceof JetContainable)
				((JetContainable) c).broadcast(sender, msg);
	}

	public String getInstancePrefix() {
		return "JRQueryFlyFormula";
	}
}
