/*
 * Marker type for a parameter of the set-properties custom action.
 */
package jet.report.mode.common.cusAction;

public interface CusBatchSetPropertyActionParam extends CustomActionParam {
}
