/*
 * Holds an ordered list of paragraph nodes in a java.util.Stack. Index 0 is the bottom and push
 * appends at the top. Accessors return null instead of throwing on an empty stack or a bad index,
 * and backup gives a new list holding the same node references in the same order.
 */
package jet.report.paragraph.build;

import java.util.Stack;

import jet.report.paragraph.com.ParaNode;
import jet.report.paragraph.com.ParaNodeList;

public class ParaNodeListImpl implements ParaNodeList {
    private Stack stack = new Stack();

    public ParaNodeListImpl() {
        super();
    }

    /**
     * Returns null for an index outside 0..size()-1.
     */
    public ParaNode item(int index) {
        if (index >= 0 && index < stack.size()) {
            return (ParaNode) stack.get(index);
        } else
            return null;
    }

    public ParaNode pop() {
        if (stack.isEmpty())
            return null;
        else
            return (ParaNode) stack.pop();
    }

    public ParaNode peek() {
        if (stack.isEmpty())
            return null;
        else
            return (ParaNode) stack.peek();
    }

    /**
     * A position outside 0..size()-1 falls back to push. With 3 nodes, insert(3, n) and insert(-1,
     * n) both put n on top.
     */
    public void insert(int pos, ParaNode node) {
        if (pos >= 0 && pos < size())
            stack.insertElementAt(node, pos);
        else
            push(node);
    }

    public void push(ParaNode node) {
        stack.push(node);
    }

    public void clear() {
        stack.clear();
    }

    public boolean isEmpty() {
        return stack.empty();
    }

    public int size() {
        return stack.size();
    }

    /**
     * The copy is shallow: the nodes are the same objects, but later pushes or pops on one list do
     * not change the other.
     */
    public ParaNodeList backup() {
        ParaNodeList ret = new ParaNodeListImpl();

        for (int i = 0; i < stack.size(); i++) {
            ret.push(item(i));
        }
        return ret;
    }

    public void removeAt(int index) {
        if (index >= 0 && index < stack.size())
            stack.remove(index);
    }

    /**
     * Removes only the first occurrence matched by equals(), and does nothing when the node is
     * absent.
     */
    public void remove(ParaNode node) {
        stack.remove(node);
    }

    public String toString() {
        return stack.toString();
    }

    public int indexOf(ParaNode node) {
        return stack.indexOf(node);
    }
}
