package jet.universe;

import jet.connect.DbColDesc;
import jet.formula.FormulaInfo;
import jet.formula.JetRptFormula;

/**
 * A catalog entity computed by a formula expression.
 */
public interface JetUFormulaInterface {

	/**
	 * The signature matches JetUDBTreeNode's, so tree nodes already provide this method.
	 */
	String getResourceName();

	String getExpression();

	FormulaInfo getFormulaInfo();

	JetRptFormula getRptFormula();

	DbColDesc getColDesc();

	int getSqlType();
}
