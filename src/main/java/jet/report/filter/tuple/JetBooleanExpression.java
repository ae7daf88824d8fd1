package jet.report.filter.tuple;

/**
 * A tuple giving true or false (0x100000 set): conditions (0x2) and logic (0x1).
 */
public abstract class JetBooleanExpression extends JetTupleExpression {
	/**
	 * Subclasses add 0x100000, plus 0x1 or 0x2, to the tuple bit.
	 */
	protected JetBooleanExpression(int type) {
		super(type);
	}
}
