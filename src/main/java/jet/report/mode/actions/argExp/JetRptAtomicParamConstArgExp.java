/*
 * A constant argument kept as text plus a kind code, so it can be stored as strings and read back
 * with its type.
 */
package jet.report.mode.actions.argExp;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.report.JetRptObject;
import jet.report.mode.common.argExpression.AtomicParamConstArgExp;

/**
 * A constant argument; its value is kept as text with the kind it came as (0 text, 1 integer,
 * 2 boolean, 3 double).
 */
public class JetRptAtomicParamConstArgExp extends JetRptObject implements AtomicParamConstArgExp {
	public JetString role = new JetString(this, "Role");
	public JetString value = new JetString(this, "Value");
	public JetNumber valueKind = new JetNumber(this, "ValueKind", 0);

	public void setConst(Object data) {
		value.set(data == null ? null : data.toString());
		// Integer is tested before the general Number check, so any other Number, such as a Long
		// or Float, is stored as kind 3 and read back as a Double. Example: Integer 7 is stored as
		// "7" with kind 1.
		valueKind.set(data instanceof Integer ? 1 : data instanceof Boolean ? 2 : data instanceof Number ? 3 : 0);
	}

	public Object getValue() {
		String s = value.get();
		if (s == null)
			return null;
		switch (valueKind.intValue()) {
		case 1:
			// The stored text is parsed back by kind; kind 0 or any unknown kind returns the text
			// itself.
			return Integer.valueOf(s);
		case 2:
			return Boolean.valueOf(s);
		case 3:
			return Double.valueOf(s);
		default:
			return s;
		}
	}

	public int getArgumentExpType() {
		return TYPE_CONST;
	}

	public boolean canBeBrowse() {
		return false;
	}
}
