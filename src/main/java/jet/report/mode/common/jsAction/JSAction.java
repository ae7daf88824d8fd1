/*
 * Marker type for an atomic action that calls JavaScript code.
 */
package jet.report.mode.common.jsAction;

import jet.report.mode.common.RptAtomicAction;

public interface JSAction extends RptAtomicAction {
}
