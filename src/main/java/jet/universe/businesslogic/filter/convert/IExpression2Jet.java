/*
 * Converts a condition tree recursively. Null becomes an empty node, a variable becomes a leaf
 * holding its text, and any other expression becomes a node with its operator and one converted
 * child per operand, in operand order.
 */
package jet.universe.businesslogic.filter.convert;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.universe.businesslogic.filter.UFilterExpression;

/**
 * Turns a condition tree into its catalog form.
 */
public class IExpression2Jet {

	public UFilterExpression convert(IExpression e) throws ConditionException {
		UFilterExpression u = new UFilterExpression();
		if (e == null) {
			u.empty.set(true);
			return u;
		}
		// Unchecked variables keep their raw value text, checked ones their name.
		if (e instanceof IUnCheckedVariableExpression || e instanceof IVariableExpression) {
			u.leaf.set(true);
			u.value.set(e instanceof IUnCheckedVariableExpression ? ((IUnCheckedVariableExpression) e).getValue()
					: ((IVariableExpression) e).getName());
			return u;
		}
		// Only binary and multi-operand expressions carry an operator here; other kinds keep the
		// default operator but still get their children converted.
		if (e instanceof IUnCheckedBinaryExpression)
			u.operator.set(((IUnCheckedBinaryExpression) e).getOperator());
		else if (e instanceof IUnCheckedMultiExpression)
			u.operator.set(((IUnCheckedMultiExpression) e).getOperator());
		IExpression[] c = e.getChildren();
		for (int i = 0; i < c.length; i++)
			u.add(convert(c[i]));
		return u;
	}
}
