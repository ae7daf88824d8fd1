package jet.ie;

import jet.JRException;

/**
 * A failure to write or read a result file (.rst, .rsd): a message number with its arguments and
 * the cause.
 */
public class VersionException extends JRException {
	public VersionException(int errorKey) {
		super(errorKey);
	}

	public VersionException(int errorKey, Throwable cause) {
		super(errorKey, null, cause);
	}

	public VersionException(int errorKey, Object[] args, Throwable cause) {
		super(errorKey, args, cause);
	}

	public VersionException(Throwable cause) {
		super(cause);
	}
}
