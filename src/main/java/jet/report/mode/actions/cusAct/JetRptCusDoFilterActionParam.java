/*
 * Parameter of a filter custom action, with argument info type 1. The filtered name, value and
 * relation operator are arguments stored under the keys Name, Value and RelationOp, and the
 * numeric logic operator sits beside them.
 */
package jet.report.mode.actions.cusAct;

import jet.controls.JetNumber;
import jet.report.JetRptContainer;
import jet.report.mode.actions.JetRptAtomicAction;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.cusAction.CusDoFilterActionParam;

public class JetRptCusDoFilterActionParam extends JetRptContainer implements CusDoFilterActionParam {
	/**
	 * Starts at -1 until setLogicOperator supplies a value.
	 */
	public JetNumber logicOperator = new JetNumber(this, "LogicOperator", -1);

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

	public void setParamRelationOp(AtomicParamArgExp exp) {
		JetRptAtomicAction.setArg(this, "RelationOp", exp);
	}

	public void setLogicOperator(int op) {
		logicOperator.set(op);
	}
}
