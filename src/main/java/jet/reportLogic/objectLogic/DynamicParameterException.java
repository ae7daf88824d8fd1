package jet.reportLogic.objectLogic;

import jet.JRException;

/**
 * A dynamic (on-the-fly) parameter cannot be added or used: its name is taken, or its chain of
 * parameters loops. It carries the message number and its arguments.
 */
public class DynamicParameterException extends JRException {

	public DynamicParameterException(int errorKey, Object[] args, Throwable cause) {
		// The message number and its arguments pass to JRException unchanged.
		super(errorKey, args, cause);
	}
}
