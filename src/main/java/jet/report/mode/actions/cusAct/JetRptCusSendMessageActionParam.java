/*
 * Parameter of a send-message custom action, with argument info type 1. Its key, data type and
 * value arguments are stored under the keys Name, DataType and Value.
 */
package jet.report.mode.actions.cusAct;

import jet.report.JetRptContainer;
import jet.report.mode.actions.JetRptAtomicAction;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.cusAction.CusSendMessageActionParam;

public class JetRptCusSendMessageActionParam extends JetRptContainer implements CusSendMessageActionParam {
	public int getActionArgInfoType() {
		return 1;
	}

	public AtomicParamArgExp getName() {
		return JetRptAtomicAction.getArg(this, "Name");
	}

	/**
	 * The key is stored as Name, which is why getName returns it.
	 */
	public void setParameterKey(AtomicParamArgExp exp) {
		JetRptAtomicAction.setArg(this, "Name", exp);
	}

	public void setParameterDataType(AtomicParamArgExp exp) {
		JetRptAtomicAction.setArg(this, "DataType", exp);
	}

	public void setParameterValue(AtomicParamArgExp exp) {
		JetRptAtomicAction.setArg(this, "Value", exp);
	}
}
