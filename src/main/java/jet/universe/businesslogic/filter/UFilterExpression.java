package jet.universe.businesslogic.filter;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetSet;
import jet.controls.JetString;

/**
 * A condition tree as kept in the catalog file: a leaf holds the text of a name or constant, a
 * node an operator (OperatorTypes) and its operands as children; an absent operand is an empty
 * node.
 */
public class UFilterExpression extends JetSet {

	public JetBoolean leaf = new JetBoolean(this, "Leaf", false);
	/**
	 * Set for an absent operand or for no condition; the reverse conversion then yields null.
	 */
	public JetBoolean empty = new JetBoolean(this, "Empty", false);
	/**
	 * Only meaningful on nodes that are not leaves.
	 */
	public JetNumber operator = new JetNumber(this, "Operator");
	public JetString value = new JetString(this, "Value");

	public UFilterExpression() {
	}
}
