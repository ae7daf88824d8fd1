/*
 * Marker type for a reference argument that carries a value.
 */
package jet.report.mode.common.argExpression;

public interface AtomicParamRefArgExp extends AtomicParamValueArgExp {
}
