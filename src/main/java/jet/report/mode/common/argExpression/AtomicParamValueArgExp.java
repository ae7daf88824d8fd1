package jet.report.mode.common.argExpression;

/**
 * An argument holding a value.
 */
public interface AtomicParamValueArgExp extends AtomicParamArgExp {
	/**
	 * What this holds depends on the argument type; a reference returns a name.
	 */
	Object getValue();
}
