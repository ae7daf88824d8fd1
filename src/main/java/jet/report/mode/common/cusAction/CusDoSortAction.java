/*
 * Marker type for the custom action that applies a sort.
 */
package jet.report.mode.common.cusAction;

public interface CusDoSortAction extends CustomAtomicAction {
}
