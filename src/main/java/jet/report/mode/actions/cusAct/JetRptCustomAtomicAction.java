/*
 * Base class of the custom actions, all of atomic type 4. The handler and function name are string
 * properties, and the apply-to type is a number that defaults to 1. The scope, apply-to and target
 * arguments go under the keys Scope, ApplyTo and Target through the inherited setArg and getArg.
 * Each subclass supplies its own customize type.
 */
package jet.report.mode.actions.cusAct;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.report.mode.actions.JetRptAtomicAction;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.cusAction.CustomAtomicAction;

/**
 * A custom action: its handler, function name, scope, what it applies to and its target.
 */
public abstract class JetRptCustomAtomicAction extends JetRptAtomicAction implements CustomAtomicAction {
	public JetString actionHandler = new JetString(this, "ActionHandler");
	public JetString functionName = new JetString(this, "FunctionName");
	public JetNumber applyToType = new JetNumber(this, "ApplyToType", 1);

	public int getAtomicType() {
		return 4;
	}

	public void setActionHandler(String handler) {
		actionHandler.set(handler);
	}

	public void setFunctionName(String name) {
		functionName.set(name);
	}

	public void setScope(AtomicParamArgExp scope) {
		setArg(this, "Scope", scope);
	}

	/**
	 * Sets the type and the ApplyTo argument together; getApplyToType and getApplyTo read them
	 * back separately.
	 */
	public void setApplyTo(int type, AtomicParamArgExp applyTo) {
		applyToType.set(type);
		setArg(this, "ApplyTo", applyTo);
	}

	public int getApplyToType() {
		return applyToType.intValue();
	}

	public AtomicParamArgExp getApplyTo() {
		return getArg(this, "ApplyTo");
	}

	public void setApplyToTarget(AtomicParamArgExp target) {
		setArg(this, "Target", target);
	}

	public String getInstancePrefix() {
		return "JRCustomAction";
	}
}
