/*
 * Marker type for a parameter of a JavaScript atomic action.
 */
package jet.report.mode.common.jsAction;

import jet.report.mode.common.RptAtomicParam;

public interface JSActionParam extends RptAtomicParam {
}
