// Small replacement of an outside GUI toolkit that can't be had: a tree node with a text, a data object and ordered children.
package guitools.tree;

import java.awt.Image;
import java.util.Vector;

public class SimpleTreeNode {
    private String text;
    private Object data;
    private SimpleTreeNode parent;
    private Vector subNodes;

    public SimpleTreeNode(Image icon, String text, Object data) {
        this.text = text;
        this.data = data;
    }

    public String getText() {
        return text;
    }

    public Object getData() {
        return data;
    }

    public SimpleTreeNode getParent() {
        return parent;
    }

    public void setParent(SimpleTreeNode parent) {
        this.parent = parent;
    }

    /** The children, or null while there are none. */
    public Vector getSubNodes() {
        return subNodes;
    }

    /** Inserts node at index; -1 (or past the end) appends it. */
    public void insert(SimpleTreeNode node, int index) {
        if (subNodes == null) {
            subNodes = new Vector();
        }
        if (index < 0 || index > subNodes.size()) {
            subNodes.addElement(node);
        } else {
            subNodes.insertElementAt(node, index);
        }
    }

    public String toString() {
        return text;
    }
}
