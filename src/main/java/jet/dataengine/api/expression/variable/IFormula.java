package jet.dataengine.api.expression.variable;

/**
 * A reference to a formula.
 */
public interface IFormula extends IVariableExpression {
	/**
	 * Renames the formula this leaf refers to.
	 */
	void setName(String name);
}
