package jet.util;

import java.util.Vector;

/**
 * A depth-first walk of a tree of Containable objects. By default each object comes before its
 * children (the root first); with bottomUp the children come before their parent. With skipRoot
 * the root itself is not returned. skipBranch leaves out the children of the object last
 * returned.
 */
public class TreeIterater {
    /**
     * Each frame holds the node (null for a top frame holding only the root), its children or
     * null, and the index of the next child.
     */
    private Vector<Object[]> stack = new Vector<Object[]>(); // {node, children, int[]{next index}}
    private Object root;
    /**
     * The child last returned top-down; it is pushed only on the next call, so skipBranch can
     * still drop it.
     */
    private Object pending;
    private boolean bottomUp, skipRoot;

    public TreeIterater() {
    }

    public TreeIterater(Object root, boolean bottomUp) {
        reset(root, bottomUp, false);
    }

    public TreeIterater(Object root, boolean bottomUp, boolean skipRoot) {
        reset(root, bottomUp, skipRoot);
    }

    public void reset(Object root, boolean bottomUp) {
        reset(root, bottomUp, false);
    }

    public void reset(Object root, boolean bottomUp, boolean skipRoot) {
        this.root = root;
        this.bottomUp = bottomUp;
        this.skipRoot = skipRoot;
        stack.clear();
        pending = null;
        if (root == null) {
            return;
        }
        // Both modes start inside the root: bottom-up returns it when its frame is popped, and
        // skipRoot never returns it.
        if (bottomUp || skipRoot) {
            push(root);
        } else {
            // A frame with no node whose one child is the root, so the root comes out first like
            // any child.
            Vector<Object> top = new Vector<Object>(1);
            top.addElement(root);
            stack.addElement(new Object[] {null, top, new int[1]});
        }
    }

    private void push(Object node) {
        Vector ch = node instanceof Containable ? ((Containable) node).getChildren() : null;
        stack.addElement(new Object[] {node, ch, new int[1]});
    }

    public Object next() {
        if (pending != null) {
            push(pending);
            pending = null;
        }
        while (!stack.isEmpty()) {
            Object[] f = stack.lastElement();
            Vector ch = (Vector) f[1];
            int[] idx = (int[]) f[2];
            // Nodes that are not Containable, or that have null children, are leaves.
            if (ch != null && idx[0] < ch.size()) {
                Object c = ch.elementAt(idx[0]++);
                if (bottomUp) {
                    push(c);
                    continue;
                }
                pending = c;
                return c;
            }
            stack.removeElementAt(stack.size() - 1);
            // Post-order: a node comes back only after all its children have been popped.
            if (bottomUp && !(skipRoot && f[0] == root)) {
                return f[0];
            }
        }
        return null;
    }

    /** Leaves out the children of the object that next returned last. */
    public void skipBranch() {
        // pending is never set bottom-up, so there this has no effect.
        pending = null;
    }
}
