package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IUnCheckedExpression;

/**
 * An unchecked expression joining two operands by an operator.
 */
public interface IUnCheckedBinaryExpression extends IUnCheckedExpression, IBooleanExpression {
	/**
	 * A code from OperatorTypes, such as AND (7).
	 */
	int getOperator();

	/**
	 * The left operand, written before the operator.
	 */
	IExpression getExpression1();

	IExpression getExpression2();
}
