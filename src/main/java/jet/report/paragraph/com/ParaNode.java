package jet.report.paragraph.com;

/**
 * A node of a paragraph tree: text (node type 257), replaced object (258), style (4097) or root
 * (4098). A node has a length in positions and, while an edit runs, a start and end index marking
 * the part the edit covers.
 */
public interface ParaNode {
	/**
	 * Types 257 and 258 are leaves. 4097 and 4098 have children, since ParaStyleNode and
	 * ParaRootNode extend ParaTrunkNode.
	 */
	int TEXT_NODE = 257;
	int REPLACE_NODE = 258;
	int STYLE_NODE = 4097;
	int ROOT_NODE = 4098;

	int getNodeType();

	int length();

	ParaNode parent();

	int getStartIndex();

	int getEndIndex();

	int increaseStartIndex();

	int increaseEndIndex();

	void setStartIndex(int index);

	void setEndIndex(int index);

	void resetSEIndex();

	/**
	 * True when the edit range runs on past the node's left (right) edge.
	 */
	boolean isInfiniteLeft();

	boolean isInfiniteRight();

	/**
	 * equal is not Object.equals, so lists and hash tables do not call it.
	 */
	boolean equal(ParaNode node);

	boolean isIncludePosition(boolean searchEnd, int position);
}
