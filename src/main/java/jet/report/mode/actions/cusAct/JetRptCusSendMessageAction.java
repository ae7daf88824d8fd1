/*
 * Custom action of type 5 that sends a message. It holds a numeric message id that defaults to 0,
 * a name, and a vector of extra conditions.
 */
package jet.report.mode.actions.cusAct;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.report.mode.common.cusAction.CusSendMessageAction;

/**
 * Sends a message, with its id, name and extra conditions, to the other components.
 */
public class JetRptCusSendMessageAction extends JetRptCustomAtomicAction implements CusSendMessageAction {
	public JetNumber messageId = new JetNumber(this, "MessageID", 0);
	public JetString messageName = new JetString(this, "MessageName");
	public JetVector messageExCondition = new JetVector(this, "MessageExCondition");

	public JetRptCusSendMessageAction() {
	}

	public JetRptCusSendMessageAction(int msgId, String msgName, int[] condition) {
		messageId.set(msgId);
		// A null name is stored as an empty string.
		messageName.set(msgName == null ? "" : msgName);
		// A null array adds nothing, and each int is added as its decimal string, so {3, 12} adds
		// "3" and "12".
		for (int i = 0; condition != null && i < condition.length; i++)
			messageExCondition.add(String.valueOf(condition[i]));
	}

	public int getCustomizeActionType() {
		return 5;
	}
}
