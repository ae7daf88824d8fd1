package jet.dataengine.api.expression;

/**
 * An operator of an expression, named as written (such as "=", "AND").
 */
public interface IOperator {
	/**
	 * The text written between operands, such as "NOT LIKE".
	 */
	String getOperatorName();
}
