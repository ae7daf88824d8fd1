package jet.reportLogic.objectLogic;

import jet.JRException;

/**
 * The display name given to a new formula, measure or parameter is already in use in its scope.
 */
public class DisplayNameAlreadyExistsException extends JRException {

	private final String displayName;

	public DisplayNameAlreadyExistsException(String displayName) {
		// The display name is also the message.
		super(displayName);
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}
}
