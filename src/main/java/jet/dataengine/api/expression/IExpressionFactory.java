/*
 * Declares how callers build unchecked expression nodes: leaves hold text as written, and binary
 * nodes join two operands under an operator given either as an OperatorTypes code or as an
 * IOperator.
 */
package jet.dataengine.api.expression;

import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;

/**
 * Makes unchecked expressions.
 */
public interface IExpressionFactory {
	/**
	 * value is the leaf's text as written, such as a column name or a constant; it is kept
	 * unresolved.
	 */
	IUnCheckedVariableExpression createUnCheckedVariableExpression(String value) throws ConditionException;

	/** op is one of the OperatorTypes codes. */
	IUnCheckedBinaryExpression createUnCheckedBinaryExpression(int op, IExpression e1, IExpression e2)
			throws ConditionException;

	/**
	 * Same as the int form, but the operator is an object that carries its written name instead of
	 * a code.
	 */
	IUnCheckedBinaryExpression createUnCheckedBinaryExpression(IOperator op, IExpression e1, IExpression e2)
			throws ConditionException;
}
