/*
 * Marker type for a parameter of the send-message custom action.
 */
package jet.report.mode.common.cusAction;

public interface CusSendMessageActionParam extends CustomActionParam {
}
