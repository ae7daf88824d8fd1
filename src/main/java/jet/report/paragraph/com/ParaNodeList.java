package jet.report.paragraph.com;

/**
 * An ordered list of paragraph nodes, also used as a stack.
 */
public interface ParaNodeList {
	ParaNode item(int index);

	int size();

	boolean isEmpty();

	void clear();

	void insert(int pos, ParaNode node);

	/**
	 * push, pop and peek work on the same list that item and insert index.
	 */
	void push(ParaNode node);

	ParaNode pop();

	ParaNode peek();

	void remove(ParaNode node);

	void removeAt(int index);

	int indexOf(ParaNode node);

	ParaNodeList backup();
}
