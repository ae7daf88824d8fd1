/*
 * A one-operand calculation over its first filter-expression child, written op(operand); 147456 is
 * 0x24000, the single and calculation bits.
 */
package jet.report.filter.caculate;

import jet.report.filter.JetFilterExpression;

public class JetSingleCaculateExpression extends JetCaculateExpression {
	public JetSingleCaculateExpression() {
		super(147456);
	}

	public JetFilterExpression getExpression() {
		return operand(0);
	}

	public void setExpression(JetFilterExpression e) {
		setOperand(0, e);
	}

	public String toExpString() {
		return opName(getOperator()) + "(" + text(getExpression()) + ")";
	}
}
