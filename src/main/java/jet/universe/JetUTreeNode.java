package jet.universe;

import jet.controls.JetContainable;
import jet.controls.JetObject;

/**
 * Base of every node of a catalog tree.
 */
public abstract class JetUTreeNode extends JetObject {

	public JetUTreeNode() {
	}

	/**
	 * Marks the node changed; the mark travels up to the catalog, which records it.
	 */
	public void objectModified() {
		// The walk stops at the first parent that is not a tree node.
		JetContainable parent = getParent();
		if (parent instanceof JetUTreeNode)
			((JetUTreeNode) parent).objectModified();
	}

	/**
	 * The catalog the node belongs to, or null when it is not in one.
	 */
	public JetUUniverse getUniverse() {
		// The node itself counts, so a catalog returns itself.
		for (JetObject obj = this; obj != null; obj = (JetObject) obj.getParent()) {
			if (obj instanceof JetUUniverse)
				return (JetUUniverse) obj;
		}
		return null;
	}
}
