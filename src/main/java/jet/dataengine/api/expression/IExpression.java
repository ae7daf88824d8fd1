package jet.dataengine.api.expression;

/**
 * A node of an expression tree.
 */
public interface IExpression extends Cloneable {
	/** The expression as text, operators by name. */
	String toExpString();

	/** The expression as text; with bQuoted, names that need it are quoted. */
	String getStringValue(boolean bQuoted) throws ConditionException;

	/** The operands of this node, empty for a leaf. */
	IExpression[] getChildren();

	Object clone();
}
