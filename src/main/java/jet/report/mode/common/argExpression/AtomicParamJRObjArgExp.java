/*
 * Marker type for a report object argument carrying a value.
 */
package jet.report.mode.common.argExpression;

public interface AtomicParamJRObjArgExp extends AtomicParamValueArgExp {
}
