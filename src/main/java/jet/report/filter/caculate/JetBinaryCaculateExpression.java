/*
 * A two-operand calculation over its first two filter-expression children, written (left op
 * right); 278528 is 0x44000, the binary bit 0x40000 plus the calculation bit 0x4000.
 */
package jet.report.filter.caculate;

import jet.report.filter.JetFilterExpression;

public class JetBinaryCaculateExpression extends JetCaculateExpression {
	public JetBinaryCaculateExpression() {
		super(278528);
	}

	public JetFilterExpression getExpression1() {
		return operand(0);
	}

	public JetFilterExpression getExpression2() {
		return operand(1);
	}

	public void setExpressions(JetFilterExpression e1, JetFilterExpression e2) {
		setOperand(0, e1);
		setOperand(1, e2);
	}

	public String toExpString() {
		return "(" + text(getExpression1()) + " " + opName(getOperator()) + " " + text(getExpression2()) + ")";
	}
}
