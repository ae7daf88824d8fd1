package jet.reportLogic.objectLogic;

import jet.JRException;

/**
 * A formula is used where its use type (role) is not allowed.
 */
public class UseTypeNotValidateException extends JRException {

	public UseTypeNotValidateException(String formulaName) {
		// Only the formula's name is passed on to JRException.
		super(formulaName);
	}
}
