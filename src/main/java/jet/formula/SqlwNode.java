package jet.formula;

import java.io.Serializable;

/**
 * A node of the tree of a parsed formula in the form a where portion is built from: an
 * operator or function name (or the text of a name or literal) and its operands.
 */
public class SqlwNode implements Serializable {
	public final String op;
	public final String text;
	public final SqlwNode[] children;

	public SqlwNode(String op, String text, SqlwNode[] children) {
		this.op = op;
		this.text = text;
		// Null children become an empty array, so a leaf is simply a node with no children.
		this.children = children == null ? new SqlwNode[0] : children;
	}

	public String toString() {
		if (children.length == 0)
			return text;
		// A two-operand node needs a non-empty op. A non-letter op prints infix, as (a + b);
		// anything else prints as op(a, b).
		if (children.length == 2 && !Character.isLetter(op.charAt(0)))
			return "(" + children[0] + " " + op + " " + children[1] + ")";
		StringBuffer sb = new StringBuffer(op).append('(');
		for (int i = 0; i < children.length; i++)
			sb.append(i > 0 ? ", " : "").append(children[i]);
		return sb.append(')').toString();
	}
}
