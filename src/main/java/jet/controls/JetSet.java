package jet.controls;

import java.util.Vector;

/**
 * An object of the tree holding a set of child objects, in order.
 */
public abstract class JetSet extends JetObject implements JetContainable {
    private final Vector<JetObject> children = new Vector<JetObject>();

    public Vector getChildren() {
        return children;
    }

    public <T extends JetObject> T add(T child) {
        add(child, -1);
        return child;
    }

    /** Adds the child at pos, or at the end when pos is out of range. */
    public JetObject add(JetObject child, int pos) {
        // A pos equal to the size also appends; add(child) passes -1, so it always appends.
        if (pos < 0 || pos > children.size()) {
            children.addElement(child);
        } else {
            children.insertElementAt(child, pos);
        }
        // The parent is set only after the child is in the list.
        child.setParent(this);
        return child;
    }

    public JetObject remove(JetObject child) {
        // Only a child that was in the list is detached; otherwise null is returned and no
        // callback runs.
        if (children.removeElement(child)) {
            // beforeRemoved runs while the parent link still holds.
            child.beforeRemoved();
            child.setParent(null);
            return child;
        }
        return null;
    }

    public void broadcast(JetObject sender, int iMessage) {
        for (int i = 0; i < children.size(); i++) {
            JetObject o = children.elementAt(i);
            // Only containable children pass the message on; other children are skipped.
            if (o instanceof JetContainable) {
                ((JetContainable) o).broadcast(sender, iMessage);
            }
        }
    }
}
