/*
 * Refers to the parameters listed in the paraValue vector; directRef is a stored flag read through
 * isDirectRef.
 */
package jet.report.filter.variable;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetVector;

/**
 * A reference to parameters (type 32776); a direct reference uses the parameter value as it is.
 */
public class JetParameterExpression extends JetVariableExpression {
	public JetVector paraValue = new JetVector(this, "ParaValue");
	public JetBoolean directRef = new JetBoolean(this, "DirectRef", false);

	public JetParameterExpression() {
		super(32776);
	}

	public Vector getParaValue() {
		return paraValue.get();
	}

	public boolean isDirectRef() {
		return directRef.get();
	}

	public String toExpString() {
		StringBuilder sb = new StringBuilder();
		Vector v = getParaValue();
		// Writes each value as @value separated by commas, so values A and B give "@A, @B"; a null
		// or empty vector gives an empty string.
		for (int i = 0; v != null && i < v.size(); i++)
			sb.append(i > 0 ? ", " : "").append('@').append(v.get(i));
		return sb.toString();
	}
}
