package jet.util;

import java.util.Vector;

/**
 * A tree node holding an object and child nodes.
 */
public class Tree implements Containable {
    private Object object;
    private Tree parent;
    private Vector children = new Vector();

    public Tree() {
    }

    public Tree(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Tree getParent() {
        return parent;
    }

    /**
     * The vector itself, not a copy; changes to it change the tree but set no parent.
     */
    public Vector getChildren() {
        return children;
    }

    public void add(Tree child) {
        child.parent = this;
        children.addElement(child);
    }
}
