package jet.universe;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * A named node under a data source: it carries the resource name and description.
 */
public abstract class JetUDBTreeNode extends JetUTreeNode {

	public JetString name = new JetString(this, "Name");

	public JetString description = new JetString(this, "Description");

	public JetUDBTreeNode() {
	}

	public JetUDBTreeNode(String strName, String strDesc) {
		name.set(strName);
		description.set(strDesc);
	}

	/**
	 * A loaded node finishes its set-up once its children are in place.
	 */
	public void afterInit() {
		// The parent's set-up runs first, so the children are in place before InitAfterLoad runs.
		super.afterInit();
		InitAfterLoad();
	}

	/**
	 * Work done after the node is read from a catalog file; subclasses add theirs.
	 */
	public void InitAfterLoad() {
	}

	/**
	 * Work done after a new node is put into the tree.
	 */
	public void InitAfterCreate() {
	}

	public String getResourceName() {
		// An unset name reads as "", so callers can compare it without a null check.
		String s = name.get();
		return s == null ? "" : s;
	}

	public String getResourceNameInUpperCase() {
		return getResourceName().toUpperCase();
	}

	public void setResourceName(String strName) {
		name.set(strName);
		objectModified();
	}

	public String getDesc() {
		String s = description.get();
		return s == null ? "" : s;
	}

	public void setDesc(String strDesc) {
		description.set(strDesc);
		objectModified();
	}

	/**
	 * The data source the node belongs to, or null.
	 */
	public JetUDatabase getDatabase() {
		// The walk starts at this node itself, so a data source returns itself.
		for (JetObject obj = this; obj != null; obj = (JetObject) obj.getParent()) {
			if (obj instanceof JetUDatabase)
				return (JetUDatabase) obj;
		}
		return null;
	}

	/**
	 * The name table the node registers in: the one of its nearest owner.
	 */
	public UMapTable getMapTable() {
		// The recursion ends with null at the first parent that is not a JetUDBTreeNode, unless a
		// subclass overrides this method.
		Object parent = getParent();
		if (parent instanceof JetUDBTreeNode)
			return ((JetUDBTreeNode) parent).getMapTable();
		return null;
	}

	public boolean isSimilar(JetUDBTreeNode node) {
		// This compares exact class names rather than using instanceof, so a subclass is never
		// similar to its base class.
		return node != null && getClass().getName().equals(node.getClass().getName()) && name.equal(node.name);
	}

	/**
	 * This is the same as isSimilar, except that the descriptions must also match.
	 */
	public boolean isEqual(JetUDBTreeNode node) {
		return node != null && getClass().getName().equals(node.getClass().getName()) && name.equal(node.name)
				&& description.equal(node.description);
	}

	/**
	 * The first node of the list whose resource name matches, ignoring case.
	 */
	public static JetUDBTreeNode findNodeByName(Vector nodes, String strName) {
		return findNodeByName(nodes, strName, null);
	}

	/**
	 * As findNodeByName, limited to nodes of the named class when className is not null.
	 */
	public static JetUDBTreeNode findNodeByName(Vector nodes, String strName, String className) {
		// A null list or a null name finds nothing instead of throwing.
		if (nodes == null || strName == null)
			return null;
		for (int i = 0; i < nodes.size(); i++) {
			Object o = nodes.elementAt(i);
			// Entries that are not nodes are skipped. className must be the full name as given by
			// Class.getName.
			if (o instanceof JetUDBTreeNode && ((JetUDBTreeNode) o).getResourceName().equalsIgnoreCase(strName)
					&& (className == null || o.getClass().getName().equals(className)))
				return (JetUDBTreeNode) o;
		}
		return null;
	}
}
