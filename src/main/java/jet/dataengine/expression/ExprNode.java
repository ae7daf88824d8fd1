/*
 * Base of the expression nodes. A node has no children unless a subclass says so, and its quoted
 * rendering is its plain text by default. clone is a field-by-field copy, and subclasses follow it
 * with copy() on each child to get a deep copy.
 */
package jet.dataengine.expression;

import jet.dataengine.api.expression.IExpression;

/**
 * Base of the expression nodes: cloning copies the whole subtree.
 */
public abstract class ExprNode implements IExpression {
	public IExpression[] getChildren() {
		return new IExpression[0];
	}

	public String getStringValue(boolean bQuoted) {
		return toExpString();
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	/**
	 * Clones a child and passes null through; subclass clone methods use it.
	 */
	static IExpression copy(IExpression e) {
		return e == null ? null : (IExpression) e.clone();
	}

	static String text(IExpression e, boolean quoted) {
		if (e == null)
			return "";
		// If a child's quoted rendering throws, its plain text is used instead.
		try {
			return e.getStringValue(quoted);
		} catch (Exception ex) {
			return e.toExpString();
		}
	}

	public String toString() {
		return toExpString();
	}
}
