package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;

/**
 * A named leaf of an expression.
 */
public interface IVariableExpression extends IExpression {
	/**
	 * Throws ConditionException when the name cannot be given.
	 */
	String getName() throws ConditionException;
}
