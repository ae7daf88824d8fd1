package jet.report.filter.caculate;

import jet.report.filter.JetFilterExpression;

/**
 * Calculation over one, two or three operands (type family 0x4000).
 */
public abstract class JetCaculateExpression extends JetFilterExpression {
	/**
	 * Subclasses pass their arity bit joined with 0x4000.
	 */
	protected JetCaculateExpression(int type) {
		super(type);
	}
}
