// Small replacement of an outside utility library that can't be had: a tree node with ordered children.
package util;

public class Node {
    protected Node parent;
    protected Node[] nodes = new Node[0];
    protected int length;

    public Node getParent() {
        return parent;
    }

    public int getNodeCount() {
        return length;
    }

    public Node getNode(int i) {
        if (i < 0 || i >= length) {
            throw new ArrayIndexOutOfBoundsException(i);
        }
        return nodes[i];
    }

    /** The children, in order. */
    public Node[] getNodes() {
        Node[] r = new Node[length];
        System.arraycopy(nodes, 0, r, 0, length);
        return r;
    }

    public void add(Node n) {
        if (length == nodes.length) {
            Node[] a = new Node[Math.max(4, length * 2)];
            System.arraycopy(nodes, 0, a, 0, length);
            nodes = a;
        }
        nodes[length++] = n;
        n.parent = this;
    }

    public void remove(Node n) {
        for (int i = 0; i < length; i++) {
            if (nodes[i] == n) {
                System.arraycopy(nodes, i + 1, nodes, i, length - i - 1);
                nodes[--length] = null;
                n.parent = null;
                return;
            }
        }
    }
}
