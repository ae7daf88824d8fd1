/*
 * Keeps its list items as ordinary operands of the filter expression, so the list accessors are
 * thin wrappers over operandCount, operand and add.
 */
package jet.report.filter.variable;

import jet.report.filter.JetFilterExpression;

/**
 * A list of variables (type 32784), such as the values of an IN condition.
 */
public class JetVariableListExpression extends JetVariableExpression {
	public JetVariableListExpression() {
		super(32784);
	}

	public int variableListSize() {
		return operandCount();
	}

	public JetFilterExpression getVariableListItem(int i) {
		return operand(i);
	}

	public void addVariableListItem(JetVariableExpression e) {
		add(e);
	}

	public String toExpString() {
		// Example: items a and b give "(a, b)" from each item's text; an empty list gives "()".
		StringBuilder sb = new StringBuilder("(");
		for (int i = 0; i < variableListSize(); i++)
			sb.append(i > 0 ? ", " : "").append(text(getVariableListItem(i)));
		return sb.append(")").toString();
	}
}
