/*
 * A custom action of customize type 4, which sets properties in a batch.
 */
package jet.report.mode.actions.cusAct;

import jet.report.mode.common.cusAction.CusBatchSetPropertyAction;

public class JetRptCusBatchSetPropertyAction extends JetRptCustomAtomicAction implements CusBatchSetPropertyAction {
	public int getCustomizeActionType() {
		return 4;
	}
}
