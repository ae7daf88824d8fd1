/*
 * Marker type for a parameter of the sort custom action.
 */
package jet.report.mode.common.cusAction;

public interface CusDoSortActionParam extends CustomActionParam {
}
