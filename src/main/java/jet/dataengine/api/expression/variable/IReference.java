package jet.dataengine.api.expression.variable;

/**
 * A reference to a column. Its attribute name is the name the value is read by; the build-in name
 * flag tells which of the column's built names (1: the range value) is meant.
 */
public interface IReference extends IVariableExpression {
	/**
	 * The name the value is read by, which may differ from getName.
	 */
	String getAttributeName();

	int getBuildInNameFlag();

	void setName(String name);
}
