/*
 * Marker type for a parameter of the set-parameters custom action.
 */
package jet.report.mode.common.cusAction;

public interface CusBatchSetParameterActionParam extends CustomActionParam {
}
