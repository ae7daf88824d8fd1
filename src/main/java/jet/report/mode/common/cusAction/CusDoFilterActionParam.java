/*
 * Marker type for a parameter of the filter custom action.
 */
package jet.report.mode.common.cusAction;

public interface CusDoFilterActionParam extends CustomActionParam {
}
