/*
 * Holds a keyword argument as the numeric Value property, which defaults to 0. It reports the
 * keyword argument type, and getValue returns that number boxed as an Integer.
 */
package jet.report.mode.actions.argExp;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.report.JetRptObject;
import jet.report.mode.common.argExpression.AtomicParamKeywordArgExp;

/**
 * An argument that is a keyword, by its id.
 */
public class JetRptAtomicParamKwdArgExp extends JetRptObject implements AtomicParamKeywordArgExp {
	public JetString role = new JetString(this, "Role");
	public JetNumber value = new JetNumber(this, "Value", 0);

	public JetRptAtomicParamKwdArgExp() {
	}

	/**
	 * Stores the keyword id in Value; the no-argument constructor leaves it at 0.
	 */
	public JetRptAtomicParamKwdArgExp(int keyWord) {
		value.set(keyWord);
	}

	public Object getValue() {
		return Integer.valueOf(value.intValue());
	}

	public int getArgumentExpType() {
		return TYPE_KEYWORD;
	}

	public boolean canBeBrowse() {
		return false;
	}
}
