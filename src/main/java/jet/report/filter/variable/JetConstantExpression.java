/*
 * A constant whose value is kept as text; how it prints depends on specialField and on the
 * dataType field of JetVariableExpression.
 */
package jet.report.filter.variable;

import jet.controls.JetBoolean;
import jet.controls.JetString;

/**
 * A constant value, or a special (system) field when specialField is set.
 */
public class JetConstantExpression extends JetVariableExpression {
	public JetString valueString = new JetString(this, "ValueString");
	public JetBoolean specialField = new JetBoolean(this, "SpecialField", false);

	public JetConstantExpression() {
		super(32770);
	}

	public String getValueString() {
		return valueString.get();
	}

	public void setValueString(String v) {
		valueString.set(v);
	}

	public boolean isSpecialField() {
		return specialField.get();
	}

	public String toExpString() {
		String v = getValueString();
		// Only non-special VARCHAR and CHAR values are quoted, with inner quotes doubled (it's
		// becomes 'it''s'); every other case prints the raw text.
		if (isSpecialField() || dataType.get() != java.sql.Types.VARCHAR && dataType.get() != java.sql.Types.CHAR)
			return v;
		return "'" + v.replace("'", "''") + "'";
	}
}
