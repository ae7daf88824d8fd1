package jet.rptservice.engine.infocenter;

import java.util.Vector;

import jet.reportset.JetRptDataSet;

/**
 * A data container in the tree of a report view's data containers: its data set, the sub
 * reports under it, and its child containers.
 */
public class DataContainerNode {
    private final String name;
    private final DataContainerNode parent;
    private final Vector<DataContainerNode> children = new Vector<DataContainerNode>();
    private JetRptDataSet dataSet;
    private String[] subRptInstNames;

    /**
     * Creating a node with a parent links it into that parent's children, so it needs no further
     * adding; a null parent makes a root.
     */
    public DataContainerNode(String name, DataContainerNode parent) {
        this.name = name;
        this.parent = parent;
        if (parent != null) {
            parent.children.addElement(this);
        }
    }

    public String getName() {
        return name;
    }

    public DataContainerNode getParent() {
        return parent;
    }

    /**
     * This is the live list, not a copy, so changing it changes the tree.
     */
    public Vector<DataContainerNode> getChildren() {
        return children;
    }

    public JetRptDataSet getDataSet() {
        return dataSet;
    }

    public void setDataSet(JetRptDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public String[] getSubRptInstNames() {
        return subRptInstNames;
    }

    public void setSubRptInstNames(String[] names) {
        subRptInstNames = names;
    }

    /** This node or the node of that name below it, or null. */
    public DataContainerNode findNodeByName(String name) {
        // Names compare with case; the first match depth-first wins, so a repeated name hides the
        // later nodes.
        if (this.name.equals(name)) {
            return this;
        }
        for (DataContainerNode c : children) {
            DataContainerNode n = c.findNodeByName(name);
            if (n != null) {
                return n;
            }
        }
        return null;
    }

    /** The names of the nodes below this one, parents before their children. */
    public void collectDescendants(Vector<String> to) {
        for (DataContainerNode c : children) {
            to.addElement(c.name);
            c.collectDescendants(to);
        }
    }

    /**
     * This only unlinks the node from its parent; the node keeps its parent and its own subtree.
     */
    void remove() {
        if (parent != null) {
            parent.children.removeElement(this);
        }
    }

    public String toString() {
        return name + (children.isEmpty() ? "" : children.toString());
    }
}
