/*
 * Logic over every filter-expression child in child order, all joined by the single operator;
 * 3149825 is 0x301001: multi 0x200000 with the boolean, tuple and logic bits.
 */
package jet.report.filter.tuple;

import jet.report.filter.JetFilterExpression;

/**
 * AND or OR over any number of operands.
 */
public class JetMultiLogicExpression extends JetLogicExpression {
	public JetMultiLogicExpression() {
		super(3149825);
	}

	public void addExpression(JetFilterExpression e) {
		add(e);
	}

	public JetFilterExpression[] getExpressions() {
		JetFilterExpression[] ret = new JetFilterExpression[operandCount()];
		for (int i = 0; i < ret.length; i++)
			ret[i] = operand(i);
		return ret;
	}

	public String toExpString() {
		StringBuilder sb = new StringBuilder("(");
		JetFilterExpression[] subs = getExpressions();
		for (int i = 0; i < subs.length; i++)
			sb.append(i > 0 ? " " + opName(getOperator()) + " " : "").append(text(subs[i]));
		return sb.append(")").toString();
	}
}
