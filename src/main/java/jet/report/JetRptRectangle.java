package jet.report;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

/**
 * Bordered box that holds child objects; the base of the data containers and sections.
 */
public abstract class JetRptRectangle extends JetRptBox implements JetContainable {
	protected Vector<JetObject> children = new Vector<JetObject>();

	public Vector<JetObject> getChildren() {
		return children;
	}

	public void broadcast(JetObject sender, int iMessage) {
		for (int i = 0; i < children.size(); i++) {
			JetObject child = children.elementAt(i);
			if (child != sender && child instanceof JetContainable)
				((JetContainable) child).broadcast(sender, iMessage);
		}
	}

	public <T extends JetObject> T add(T child, int index) {
		if (null != child.getParent())
			child.getParent().remove(child);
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
		if (children.contains(child)) {
			child.beforeRemoved();
			child.setParent(null);
			children.removeElement(child);
		}
		return child;
	}

	public void beforeRemoved() {
		super.beforeRemoved();
		for (int i = 0; i < children.size(); i++)
			children.elementAt(i).beforeRemoved();
	}
}
