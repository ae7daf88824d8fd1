/*
 * Keeps an ordered list of children for an abstract box, together with CSS margin and border
 * properties. add moves a child from its old parent to this one, either at an index or at the end.
 * remove calls beforeRemoved on the child and then detaches it. broadcast passes a message to
 * every containable child except the sender, and beforeRemoved passes down through all children.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;

/**
 * Bordered box that holds child objects; the base of the data containers and sections.
 */
public abstract class JetRptRectangle extends JetRptBox implements JetContainable {
	protected Vector<JetObject> children = new Vector<JetObject>();
	// CSS box: margins and per-side border widths and colours
	public JetUnitNumber topMargin = new JetUnitNumber(this, "margin-top", 0);
	public JetUnitNumber bottomMargin = new JetUnitNumber(this, "margin-bottom", 0);
	public JetUnitNumber leftMargin = new JetUnitNumber(this, "margin-left", 0);
	public JetUnitNumber rightMargin = new JetUnitNumber(this, "margin-right", 0);
	public JetUnitNumber leftBorderWidth = new JetUnitNumber(this, "border-left-width", 0);
	public JetUnitNumber rightBorderWidth = new JetUnitNumber(this, "border-right-width", 0);
	public JetUnitNumber topBorderWidth = new JetUnitNumber(this, "border-top-width", 0);
	public JetUnitNumber bottomBorderWidth = new JetUnitNumber(this, "border-bottom-width", 0);
	public JetColor topBorderColor = new JetColor(this, "border-top-color");
	public JetColor bottomBorderColor = new JetColor(this, "border-bottom-color");
	public JetColor leftBorderColor = new JetColor(this, "border-left-color");
	public JetColor rightBorderColor = new JetColor(this, "border-right-color");

	public Vector<JetObject> getChildren() {
		// Returns the list itself; adding to it directly skips setParent.
		return children;
	}

	public void broadcast(JetObject sender, int iMessage) {
		for (int i = 0; i < children.size(); i++) {
			JetObject child = children.elementAt(i);
			// The sender is skipped so that it doesn't receive its own message back; containable
			// children forward it further down.
			if (child != sender && child instanceof JetContainable)
				((JetContainable) child).broadcast(sender, iMessage);
		}
	}

	public <T extends JetObject> T add(T child, int index) {
		if (null != child.getParent())
			child.getParent().remove(child);
		// -1 or any index past the end appends the child.
		if (index < 0 || index > children.size())
			children.addElement(child);
		else
			children.insertElementAt(child, index);
		child.setParent(this);
		return child;
	}

	public <T extends JetObject> T add(T child) {
		return add(child, -1);
	}

	public JetObject remove(JetObject child) {
		// A child that isn't in the list is returned unchanged.
		if (children.contains(child)) {
			// beforeRemoved runs while the child still has its parent.
			child.beforeRemoved();
			child.setParent(null);
			children.removeElement(child);
		}
		return child;
	}

	public void beforeRemoved() {
		super.beforeRemoved();
		// Each child's own beforeRemoved passes the call on down, so the whole subtree is
		// notified.
		for (int i = 0; i < children.size(); i++)
			children.elementAt(i).beforeRemoved();
	}
}
