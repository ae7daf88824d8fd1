/*
 * Marker type for a column argument that carries a value.
 */
package jet.report.mode.common.argExpression;

public interface AtomicParamColArgExp extends AtomicParamValueArgExp {
}
