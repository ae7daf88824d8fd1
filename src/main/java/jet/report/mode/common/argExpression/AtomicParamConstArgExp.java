/*
 * Marker type for a constant argument that carries a value.
 */
package jet.report.mode.common.argExpression;

public interface AtomicParamConstArgExp extends AtomicParamValueArgExp {
}
