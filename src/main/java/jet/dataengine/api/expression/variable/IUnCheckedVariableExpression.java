package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.IUnCheckedExpression;

/**
 * A leaf of an unchecked expression: its text as written (a name, a constant).
 */
public interface IUnCheckedVariableExpression extends IUnCheckedExpression {
	/**
	 * The text as written, not yet resolved against a data source.
	 */
	String getValue();

	void setValue(String value);
}
