/*
 * Checks inputs before it builds a node. A variable needs non-null text, and a binary expression
 * needs an operator that OperatorTypes knows, given either as a code or as an IOperator's name. A
 * failure raises ConditionException carrying the rejected value. Operands are never checked, so
 * they may be null.
 */
package jet.dataengine.expression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;

/**
 * Makes unchecked expression nodes.
 */
public class ExpressionFactoryImpl implements IExpressionFactory {
	public IUnCheckedVariableExpression createUnCheckedVariableExpression(String value) throws ConditionException {
		if (value == null)
			throw new ConditionException(5801, new Object[] { value });
		return new VariableExpr(value);
	}

	public IUnCheckedBinaryExpression createUnCheckedBinaryExpression(int op, IExpression e1, IExpression e2)
			throws ConditionException {
		// A code with no name is unknown and is rejected.
		if (OperatorTypes.nameOf(op) == null)
			throw new ConditionException(5802, new Object[] { Integer.valueOf(op) });
		return new BinaryExpr(op, e1, e2);
	}

	public IUnCheckedBinaryExpression createUnCheckedBinaryExpression(IOperator op, IExpression e1, IExpression e2)
			throws ConditionException {
		// A null IOperator is looked up as a null name. A negative type means the name is unknown,
		// and it is rejected like an unknown code.
		int type = OperatorTypes.getOpType(op == null ? null : op.getOperatorName());
		if (type < 0)
			throw new ConditionException(5802, new Object[] { op == null ? null : op.getOperatorName() });
		return new BinaryExpr(type, e1, e2);
	}
}
