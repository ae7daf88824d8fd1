package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IExpression;

/**
 * An expression whose value is true or false.
 */
public interface IBooleanExpression extends IExpression {
}
