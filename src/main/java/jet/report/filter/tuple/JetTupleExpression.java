package jet.report.filter.tuple;

import jet.report.filter.JetFilterExpression;

/**
 * Tuple expression (type family 0x1000): conditions and logic.
 */
public abstract class JetTupleExpression extends JetFilterExpression {
	/**
	 * Subclasses add 0x1000 to their arity and kind bits.
	 */
	protected JetTupleExpression(int type) {
		super(type);
	}
}
