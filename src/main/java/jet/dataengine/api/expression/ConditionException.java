package jet.dataengine.api.expression;

import java.util.Arrays;

/**
 * An error in building or checking a condition expression, carrying its message number and
 * arguments.
 */
public class ConditionException extends Exception {
	private final int errorId;
	private final Object[] args;

	public ConditionException(int errorId, Object[] args) {
		this(errorId, args, null);
	}

	public ConditionException(int errorId, Object[] args, Throwable cause) {
		// The message is the id followed by the arguments: 5803 with {"AMOUNT"} gives "5803
		// [AMOUNT]". Without arguments it is just "5803".
		super(errorId + (args == null ? "" : " " + Arrays.deepToString(args)), cause);
		this.errorId = errorId;
		this.args = args;
	}

	public int getErrorId() {
		return errorId;
	}

	public Object[] getArgs() {
		return args;
	}
}
