package jet.report.paragraph.com;

import java.util.Vector;

/**
 * A node with children: the root or a style node.
 */
public interface ParaTrunkNode extends ParaNode {
	ParaNode childAt(int index);

	Vector getChildrenList();

	int indexOf(ParaNode child);

	void clear();
}
