/*
 * Marker type for the custom action that sets properties together.
 */
package jet.report.mode.common.cusAction;

public interface CusBatchSetPropertyAction extends CustomAtomicAction {
}
