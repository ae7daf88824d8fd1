package jet.datastream;

import java.util.Vector;

import jet.util.Containable;

/**
 * A communicator as a node of the tree of linked reports: its children are the nodes of the
 * communicators linked from it, in link order.
 */
public class CommNode implements Containable {
	private Communicator comm;
	private Vector children;

	public CommNode(Communicator comm) {
		this.comm = comm;
	}

	public Communicator getComm() {
		return comm;
	}

	public Vector getChildren() {
		// Built on the first call only, so links added later are not seen. A null communicator or
		// no links gives an empty list.
		if (children == null) {
			children = new Vector();
			Vector links = comm == null ? null : comm.getLinkComms();
			int size = links == null ? 0 : links.size();
			for (int i = 0; i < size; i++) {
				children.addElement(new CommNode((Communicator) links.elementAt(i)));
			}
		}
		return children;
	}
}
