/*
 * Parameter of a sort custom action, with argument info type 1. Its name and value arguments are
 * kept under the keys Name and Value through JetRptAtomicAction's static setArg and getArg.
 */
package jet.report.mode.actions.cusAct;

import jet.report.JetRptContainer;
import jet.report.mode.actions.JetRptAtomicAction;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.cusAction.CusDoSortActionParam;

public class JetRptCusDoSortActionParam extends JetRptContainer implements CusDoSortActionParam {
	public int getActionArgInfoType() {
		return 1;
	}

	public AtomicParamArgExp getName() {
		return JetRptAtomicAction.getArg(this, "Name");
	}

	public void setParamName(AtomicParamArgExp exp) {
		JetRptAtomicAction.setArg(this, "Name", exp);
	}

	public void setParamValue(AtomicParamArgExp exp) {
		JetRptAtomicAction.setArg(this, "Value", exp);
	}
}
