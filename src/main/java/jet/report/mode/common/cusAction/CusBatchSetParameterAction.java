/*
 * Marker type for the custom action that sets parameters together.
 */
package jet.report.mode.common.cusAction;

public interface CusBatchSetParameterAction extends CustomAtomicAction {
}
