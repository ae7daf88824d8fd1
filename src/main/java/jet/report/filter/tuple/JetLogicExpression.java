package jet.report.filter.tuple;

/**
 * NOT, AND or OR over boolean expressions.
 */
public abstract class JetLogicExpression extends JetBooleanExpression {
	/**
	 * Subclasses pass low bit 0x1 with their arity bit.
	 */
	protected JetLogicExpression(int type) {
		super(type);
	}
}
