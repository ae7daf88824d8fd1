/*
 * Parameter of a batch set-properties custom action, with argument info type 1. The property name
 * and value arguments go under the keys Name and Value through JetRptAtomicAction's static setArg,
 * and getName reads back the Name key.
 */
package jet.report.mode.actions.cusAct;

import jet.report.JetRptContainer;
import jet.report.mode.actions.JetRptAtomicAction;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.cusAction.CusBatchSetPropertyActionParam;

public class JetRptCusBatchSetPropertyActionParam extends JetRptContainer implements CusBatchSetPropertyActionParam {
	public int getActionArgInfoType() {
		return 1;
	}

	public AtomicParamArgExp getName() {
		return JetRptAtomicAction.getArg(this, "Name");
	}

	public void setPropertyName(AtomicParamArgExp exp) {
		JetRptAtomicAction.setArg(this, "Name", exp);
	}

	public void setPropertyValue(AtomicParamArgExp exp) {
		JetRptAtomicAction.setArg(this, "Value", exp);
	}
}
