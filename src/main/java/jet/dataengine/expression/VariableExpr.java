/*
 * A leaf whose rendered form is its raw text, quoted or not. Its text can be replaced through
 * setValue.
 */
package jet.dataengine.expression;

import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;

/**
 * An unchecked leaf: its text as written.
 */
public class VariableExpr extends ExprNode implements IUnCheckedVariableExpression {
	/**
	 * Not final, so that setValue can replace the text.
	 */
	private String value;

	public VariableExpr(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String toExpString() {
		return value;
	}
}
