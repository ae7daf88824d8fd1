package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IUnCheckedExpression;

/**
 * An unchecked expression joining any number of operands by one operator.
 */
public interface IUnCheckedMultiExpression extends IUnCheckedExpression, IBooleanExpression {
	/**
	 * One code shared by every operand, such as AND or OR.
	 */
	int getOperator();

	/**
	 * All operands in order; the operator joins each neighbouring pair.
	 */
	IExpression[] getExpressions();
}
