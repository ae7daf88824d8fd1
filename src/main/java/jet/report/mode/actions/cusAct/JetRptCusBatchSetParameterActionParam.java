/*
 * Parameter of a batch set-parameters custom action, with argument info type 1. Its name and value
 * arguments are kept under the keys Name and Value through the static setArg and getArg of
 * JetRptAtomicAction.
 */
package jet.report.mode.actions.cusAct;

import jet.report.JetRptContainer;
import jet.report.mode.actions.JetRptAtomicAction;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.cusAction.CusBatchSetParameterActionParam;

public class JetRptCusBatchSetParameterActionParam extends JetRptContainer implements CusBatchSetParameterActionParam {
	public int getActionArgInfoType() {
		return 1;
	}

	public AtomicParamArgExp getName() {
		return JetRptAtomicAction.getArg(this, "Name");
	}

	public void setParameterName(AtomicParamArgExp exp) {
		JetRptAtomicAction.setArg(this, "Name", exp);
	}

	public void setParameterValue(AtomicParamArgExp exp) {
		JetRptAtomicAction.setArg(this, "Value", exp);
	}

	/**
	 * Returns the same Name argument as getName, under the parameter-specific method name.
	 */
	public AtomicParamArgExp getParameterName() {
		return getName();
	}
}
