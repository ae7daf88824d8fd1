package jet.dataengine.api.datasource.xml;

import java.util.Vector;

/**
 * An element (or attribute) of the structure of an XML source, with the elements it holds.
 */
public class ElementTreeNode {
	private final String name;
	private final String namespace;
	private final boolean attribute;
	private ElementTreeNode parent;
	/**
	 * Children stay in the order they were added, and getChild and deepCopy keep that order.
	 */
	private final Vector children = new Vector();
	private boolean repeating;

	public ElementTreeNode(String name, String namespace, boolean attribute) {
		this.name = name;
		this.namespace = namespace;
		this.attribute = attribute;
	}

	public String getName() { return name; }
	public String getNamespace() { return namespace; }
	public boolean isAttribute() { return attribute; }
	public ElementTreeNode getParent() { return parent; }
	public Vector getChildren() { return children; }
	/** Whether the element may occur more than once in its parent. */
	public boolean isRepeating() { return repeating; }
	public void setRepeating(boolean b) { repeating = b; }

	/** The child of this name (and kind), or null. */
	public ElementTreeNode getChild(String childName, boolean attr) {
		for (int i = 0; i < children.size(); i++) {
			ElementTreeNode c = (ElementTreeNode) children.elementAt(i);
			// The first child matching both name and kind wins. Names are compared
			// case-sensitively.
			if (c.attribute == attr && c.name.equals(childName))
				return c;
		}
		return null;
	}

	public ElementTreeNode addChild(ElementTreeNode c) {
		// Sets the back link that getAbsoluteXpath walks.
		c.parent = this;
		children.addElement(c);
		return c;
	}

	/** The absolute path, such as /orders/order/@id. */
	public String getAbsoluteXpath() {
		// Walks up through the parents, so the path of a detached node or a copy's root starts at
		// itself. A copy of order gives /order/@id for its id attribute.
		return (parent == null ? "" : parent.getAbsoluteXpath()) + "/" + (attribute ? "@" : "") + name;
	}

	public ElementTreeNode deepCopy() {
		// The copy has no parent. Its children are copied recursively and linked to it through
		// addChild.
		ElementTreeNode n = new ElementTreeNode(name, namespace, attribute);
		n.repeating = repeating;
		for (int i = 0; i < children.size(); i++)
			n.addChild(((ElementTreeNode) children.elementAt(i)).deepCopy());
		return n;
	}

	public String toString() {
		return getAbsoluteXpath();
	}
}
