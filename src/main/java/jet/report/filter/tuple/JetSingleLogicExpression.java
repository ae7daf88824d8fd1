/*
 * One-operand logic, such as the NOT that CvIExpression builds, over its first filter-expression
 * child; 1183745 is 0x121001, the logic counterpart of 0x121002.
 */
package jet.report.filter.tuple;

import jet.report.filter.JetFilterExpression;

public class JetSingleLogicExpression extends JetLogicExpression {
	public JetSingleLogicExpression() {
		super(1183745);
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
