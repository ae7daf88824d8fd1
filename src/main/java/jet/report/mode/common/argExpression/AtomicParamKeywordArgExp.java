/*
 * Marker type for a keyword argument that carries a value.
 */
package jet.report.mode.common.argExpression;

public interface AtomicParamKeywordArgExp extends AtomicParamValueArgExp {
}
