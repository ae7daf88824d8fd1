package jet.report.filter.variable;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.report.filter.JetFilterExpression;

/**
 * A leaf of a filter tree (type family 0x8000): constant, reference, formula, parameter or a
 * list of them; the data type is a java.sql.Types code.
 */
public abstract class JetVariableExpression extends JetFilterExpression {
	public JetString varName = new JetString(this, "VarName");
	/**
	 * Reports java.sql.Types.VARCHAR until setDataType is called.
	 */
	public JetNumber dataType = new JetNumber(this, "DataType", java.sql.Types.VARCHAR);

	protected JetVariableExpression(int type) {
		super(type);
	}

	public String getName() {
		return varName.get();
	}

	public void setName(String name) {
		varName.set(name);
	}

	public int getDataType() {
		return dataType.get();
	}

	public void setDataType(int t) {
		dataType.set(t);
	}

	/**
	 * Subclasses replace this; a null name gives null here.
	 */
	public String toExpString() {
		return getName();
	}
}
