package jet.report.filter;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.report.JetRptContainer;

/**
 * A node of a filter expression tree. The type code joins a family bit (0x8000 variable, 0x4000
 * calculation, 0x2000 set, 0x1000 tuple) with an arity bit (0x20000 single, 0x40000 binary,
 * 0x80000 triple, 0x200000 multi); the operands are the child expressions in order.
 */
public abstract class JetFilterExpression extends JetRptContainer {
	public JetNumber expType;
	public JetNumber operator;

	protected JetFilterExpression(int type) {
		expType = new JetNumber(this, "ExpType", type);
		operator = new JetNumber(this, "Operator", 0);
		expType.setEditFlag(0);
	}

	public int getType() {
		return expType.get();
	}

	public int getOperator() {
		return operator.get();
	}

	public void setOperator(int op) {
		operator.set(op);
	}

	/**
	 * The i-th operand, or null.
	 */
	protected JetFilterExpression operand(int i) {
		// Counts only filter expression children. Other children, such as sort keys, never take an
		// operand index.
		int n = 0;
		for (JetObject o : children)
			if (o instanceof JetFilterExpression && n++ == i)
				return (JetFilterExpression) o;
		return null;
	}

	/**
	 * Puts exp in the place of the i-th operand; a null exp only removes the old one.
	 */
	protected void setOperand(int i, JetFilterExpression exp) {
		JetFilterExpression old = operand(i);
		// The new operand takes the old one's place among all children. With no i-th operand it
		// goes last, so setting operand 2 of a node with one operand makes it operand 1.
		int pos = old == null ? children.size() : children.indexOf(old);
		if (old != null)
			remove(old);
		// A null only removes the operand, and later operands move down one index.
		if (exp != null)
			add(exp, pos);
	}

	protected int operandCount() {
		int n = 0;
		for (JetObject o : children)
			if (o instanceof JetFilterExpression)
				n++;
		return n;
	}

	/**
	 * The expression in text form, operators by their operator names.
	 */
	public abstract String toExpString();

	protected static String opName(int op) {
		String s = jet.dataengine.api.expression.OperatorTypes.nameOf(op);
		// A code with no name prints as the number itself.
		return s == null ? String.valueOf(op) : s;
	}

	protected static String text(JetFilterExpression e) {
		// A missing operand prints as nothing, so a binary node shows as "(a OP )".
		return e == null ? "" : e.toExpString();
	}

	public String toString() {
		return toExpString();
	}

	public boolean canBeBrowse() {
		return false;
	}
}
