/*
 * A custom action of customize type 2, which sorts.
 */
package jet.report.mode.actions.cusAct;

import jet.report.mode.common.cusAction.CusDoSortAction;

public class JetRptCusDoSortAction extends JetRptCustomAtomicAction implements CusDoSortAction {
	public int getCustomizeActionType() {
		return 2;
	}
}
