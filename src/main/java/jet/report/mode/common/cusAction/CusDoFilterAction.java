/*
 * Marker type for the custom action that applies a filter.
 */
package jet.report.mode.common.cusAction;

public interface CusDoFilterAction extends CustomAtomicAction {
}
