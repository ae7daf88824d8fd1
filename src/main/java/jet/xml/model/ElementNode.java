package jet.xml.model;

import java.util.Vector;

/**
 * An element of a hierarchical data source's tree (an XML structure), known by the path of names
 * from the root.
 */
public class ElementNode {
    public static final char pathDelimer = '/';
    private final String name;
    private ElementNode parent;
    private final Vector<ElementNode> children = new Vector<ElementNode>();

    public ElementNode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ElementNode getParent() {
        return parent;
    }

    public void addChild(ElementNode child) {
        child.parent = this;
        children.addElement(child);
    }

    public Vector<ElementNode> getChildren() {
        return children;
    }

    /** The names from the root to the node, each after a '/'. */
    public static String getFullPath(ElementNode node) {
        StringBuffer b = new StringBuffer();
        for (ElementNode n = node; n != null; n = n.parent) {
            b.insert(0, n.name).insert(0, pathDelimer);
        }
        return b.toString();
    }
}
