/*
 * A custom action of customize type 1, which applies a filter.
 */
package jet.report.mode.actions.cusAct;

import jet.report.mode.common.cusAction.CusDoFilterAction;

public class JetRptCusDoFilterAction extends JetRptCustomAtomicAction implements CusDoFilterAction {
	public int getCustomizeActionType() {
		return 1;
	}
}
