/*
 * Keeps an error number and optional arguments, and builds the exception message from them and the
 * cause.
 */
package jet.dataengine.api;

import java.util.Arrays;

/**
 * An error of the data engine, carrying its message number and arguments.
 */
public class DSException extends Exception {
	private final int errorId;
	private final Object[] args;

	public DSException(int errorId) {
		this(errorId, null, null);
	}

	public DSException(int errorId, Object[] args) {
		this(errorId, args, null);
	}

	public DSException(int errorId, Throwable cause) {
		this(errorId, null, cause);
	}

	public DSException(int errorId, Object[] args, Throwable cause) {
		// Example: id 5, args {"a"}, no cause gives "5 [a]"; with a cause, ": " and its text
		// follow.
		super(errorId + (args == null ? "" : " " + Arrays.deepToString(args))
				+ (cause == null ? "" : ": " + cause), cause);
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
