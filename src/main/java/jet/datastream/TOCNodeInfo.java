package jet.datastream;

/**
 * A table-of-contents node being read, with the number of its children still to come.
 */
public class TOCNodeInfo {
	public TOCNode node;
	public int children;

	public TOCNodeInfo(TOCNode node, int children) {
		this.node = node;
		this.children = children;
	}

	/** Adds a completed child node. */
	public void add(TOCNodeInfo child) {
		node.add(child.node);
		// children counts down; at 0 all the node's children have been read.
		children--;
	}
}
