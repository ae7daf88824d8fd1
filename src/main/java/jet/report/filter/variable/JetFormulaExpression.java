/*
 * Refers to a formula by name; the constructor sets the type, with 32772 for the no-argument form,
 * and queryInfo can name another query.
 */
package jet.report.filter.variable;

import jet.controls.JetBoolean;
import jet.controls.JetString;

/**
 * A reference to a formula (type 32772), to a formula of another query (32896) or of a data
 * component (33024).
 */
public class JetFormulaExpression extends JetVariableExpression {
	public JetString formulaName = new JetString(this, "FormulaName");
	public JetBoolean qualifyName = new JetBoolean(this, "QualifyName", false);
	public JetFilterQueryInfoProperty queryInfo = new JetFilterQueryInfoProperty(this, "QueryInfo");

	public JetFormulaExpression() {
		super(32772);
	}

	public JetFormulaExpression(int type) {
		super(type);
	}

	public String getFormulaName() {
		return formulaName.get();
	}

	public void setFormulaName(String n) {
		formulaName.set(n);
	}

	public boolean isQualifyName() {
		return qualifyName.get();
	}

	public JetFilterQueryInfoProperty getQueryInfoProperty() {
		return queryInfo;
	}

	public String toExpString() {
		// Writes only the name, so qualifyName and queryInfo do not appear in the text;
		// CvIExpression reads @name back as a new JetFormulaExpression of type 32772.
		return "@" + getFormulaName();
	}
}
