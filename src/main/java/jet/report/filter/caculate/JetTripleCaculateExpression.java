/*
 * A three-operand calculation over its first three filter-expression children, written op(a, b,
 * c); 540672 is 0x84000, the triple and calculation bits.
 */
package jet.report.filter.caculate;

import jet.report.filter.JetFilterExpression;

public class JetTripleCaculateExpression extends JetCaculateExpression {
	public JetTripleCaculateExpression() {
		super(540672);
	}

	public JetFilterExpression getExpression1() {
		return operand(0);
	}

	public JetFilterExpression getExpression2() {
		return operand(1);
	}

	public JetFilterExpression getExpression3() {
		return operand(2);
	}

	public void setExpressions(JetFilterExpression e1, JetFilterExpression e2, JetFilterExpression e3) {
		// A null argument adds no child, so later operands shift down: with e1 null, e2 reads back
		// through getExpression1.
		setOperand(0, e1);
		setOperand(1, e2);
		setOperand(2, e3);
	}

	public String toExpString() {
		return opName(getOperator()) + "(" + text(getExpression1()) + ", " + text(getExpression2()) + ", " + text(getExpression3()) + ")";
	}
}
