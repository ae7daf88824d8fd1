package jet.universe;

import jet.controls.JetContainable;
import jet.controls.JetObject;

/**
 * A node of the document tree of a catalog: a folder or a report entry.
 */
public abstract class JetUDocNode extends JetUResourceContainer {

	public JetUDocNode() {
	}

	public JetUDocNode(String strName, String strDesc) {
		super(strName, strDesc);
	}

	public String getName() {
		return getResourceName();
	}

	public void setName(String strName) {
		setResourceName(strName);
	}

	/**
	 * The locator of the node: the names from below the root folder, joined by '/'.
	 */
	public String getPath() {
		JetContainable parent = getParent();
		// The root folder has no document-node parent and adds no name, so paths start below it,
		// e.g. "a/b".
		if (!(parent instanceof JetUDocNode))
			return "";
		String p = ((JetUDocNode) parent).getPath();
		return p.length() == 0 ? getName() : p + "/" + getName();
	}

	/**
	 * Takes the node out of the tree.
	 */
	public boolean delete(boolean bDeleteFile) {
		JetContainable parent = getParent();
		// A detached node cannot be removed, and false tells the caller nothing changed.
		if (parent == null)
			return false;
		parent.remove((JetObject) this);
		return true;
	}
}
