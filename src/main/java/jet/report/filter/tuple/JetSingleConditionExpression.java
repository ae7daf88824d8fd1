/*
 * A one-operand condition over its first filter-expression child, written op (operand); 1183746 is
 * 0x121002: boolean, single, tuple and condition bits.
 */
package jet.report.filter.tuple;

import jet.report.filter.JetFilterExpression;

public class JetSingleConditionExpression extends JetBooleanExpression {
	public JetSingleConditionExpression() {
		super(1183746);
	}

	public JetFilterExpression getExpression() {
		return operand(0);
	}

	public void setExpression(JetFilterExpression e) {
		setOperand(0, e);
	}

	public String toExpString() {
		return opName(getOperator()) + " (" + text(getExpression()) + ")";
	}
}
