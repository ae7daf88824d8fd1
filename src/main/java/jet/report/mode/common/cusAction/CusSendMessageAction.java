/*
 * Marker type for the custom action that sends a message.
 */
package jet.report.mode.common.cusAction;

public interface CusSendMessageAction extends CustomAtomicAction {
}
