/*
 * Base for template containers that keep their children in a Vector. add first detaches the child
 * from any previous parent, then inserts it at the given index, or appends it when the index is
 * -1. remove acts only on children it holds and calls beforeRemoved before clearing the child's
 * parent. broadcast ignores all events.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

public abstract class JetRptTemplateContainer extends JRObjectTemplate implements
		JetContainable {
	Vector<JetObject> children = new Vector<JetObject>();

	public void broadcast(JetObject source,int event) {
		
	}
	
	public Vector<JetObject> getChildren() {
		return children;
	}

	public <T extends JetObject> T add(T child) {
		return add(child,-1);
	}

	public <T extends JetObject> T add(T child, int index) {
		if (child.getParent() != null)
			child.getParent().remove(child);
		if (index == -1)
			children.addElement(child);
		else
			children.insertElementAt(child, index);
		child.setParent(this);
		return child;
	}

	public JetObject remove(JetObject child) {
		if (children.contains(child)) {
			child.beforeRemoved();
			child.setParent(null);
			children.removeElement(child);
		}
		return child;
	}

}
