/*
 * Argument of a JavaScript action, with argument info type 2. Its name and type are plain string
 * properties, while its value is an argument expression. That expression is stored under the key
 * Value through JetRptAtomicAction's static setArg.
 */
package jet.report.mode.actions.jsAct;

import jet.controls.JetString;
import jet.report.JetRptContainer;
import jet.report.mode.actions.JetRptAtomicAction;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.jsAction.JSActionParam;

/**
 * An argument of a JavaScript function: its name, type and value.
 */
public class JetRptJSActionParam extends JetRptContainer implements JSActionParam {
	public JetString argumentName = new JetString(this, "ArgumentName");
	public JetString argumentType = new JetString(this, "ArgumentType");

	public int getActionArgInfoType() {
		return 2;
	}

	public void setArgumentName(String name) {
		argumentName.set(name);
	}

	public void setArgumentType(String type) {
		argumentType.set(type);
	}

	public void setArgumentValue(AtomicParamArgExp value) {
		JetRptAtomicAction.setArg(this, "Value", value);
	}
}
