package jet.report.filter.set;

import jet.report.filter.JetFilterExpression;

/**
 * An operation over the record set (type family 0x2000): sorting or top N of the operand.
 */
public abstract class JetSetExpression extends JetFilterExpression {
	/**
	 * Subclasses pass 0x2000 with single arity 0x20000 and their own low bit.
	 */
	protected JetSetExpression(int type) {
		super(type);
	}

	public JetFilterExpression getExpression() {
		return operand(0);
	}

	public void setExpression(JetFilterExpression e) {
		setOperand(0, e);
	}
}
