package jet.report.filter.set;

import jet.controls.JetNumber;

/**
 * The first N (or N percent, by topNInfo) records of the operand.
 */
public class JetTopNSortExpression extends JetSetExpression {
	public JetNumber value = new JetNumber(this, "Value", 0);
	public JetNumber topNInfo = new JetNumber(this, "TopNInfo", 0);

	public JetTopNSortExpression() {
		// 139266 is 0x22002: single arity, the set family and low bit 0x2.
		super(139266);
	}

	public int getValue() {
		return value.get();
	}

	public int getTopNInfo() {
		return topNInfo.get();
	}

	public String toExpString() {
		// With value 10 and topNInfo 0 this prints as OP(a, 10, 0).
		return opName(getOperator()) + "(" + text(getExpression()) + ", " + getValue() + ", " + getTopNInfo() + ")";
	}
}
