/*
 * A custom action of customize type 3, which sets parameters in a batch.
 */
package jet.report.mode.actions.cusAct;

import jet.report.mode.common.cusAction.CusBatchSetParameterAction;

public class JetRptCusBatchSetParameterAction extends JetRptCustomAtomicAction implements CusBatchSetParameterAction {
	public int getCustomizeActionType() {
		return 3;
	}
}
