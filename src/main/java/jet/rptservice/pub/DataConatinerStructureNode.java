/*
 * Holds one data container in a tree by instance name. Children keep the order in which addChild
 * was called and are read back as an array.
 */
package jet.rptservice.pub;

import java.util.Vector;

/**
 * A data container in the container tree of a prepared report, by instance name.
 */
public class DataConatinerStructureNode {
    private final String dataContainerInstName;
    private final Vector<DataConatinerStructureNode> children = new Vector<DataConatinerStructureNode>();

    public DataConatinerStructureNode(String dataContainerInstName) {
        this.dataContainerInstName = dataContainerInstName;
    }

    public String getDataContainerInstName() {
        return dataContainerInstName;
    }

    public void addChild(DataConatinerStructureNode child) {
        children.addElement(child);
    }

    /**
     * Makes a new array on each call, so changing it never changes the node's children; a node
     * with no children gives a zero-length array.
     */
    public DataConatinerStructureNode[] getChildren() {
        return children.toArray(new DataConatinerStructureNode[0]);
    }
}
