package jet.reportLogic.objectInfo;

import java.util.Vector;

/**
 * One specified group: its name and the condition (operator and operands) its values meet.
 */
public class SpecifieldDesc {

	private final String groupName;
	private final int operator;
	private final Vector operands;

	public SpecifieldDesc(String groupName, int operator, Vector operands) {
		this.groupName = groupName;
		this.operator = operator;
		// A null operand list becomes an empty Vector, so getOperands never returns null. A given
		// Vector is held, not copied.
		this.operands = operands == null ? new Vector() : operands;
	}

	public String getGroupName() {
		return groupName;
	}

	public int getOperator() {
		return operator;
	}

	public Vector getOperands() {
		return operands;
	}
}
