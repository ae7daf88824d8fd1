/*
 * Atomic action of type 1 that calls a JavaScript function. The function name and the script's URI
 * are string properties, and the argument scope is stored under the key Scope through the
 * inherited setArg.
 */
package jet.report.mode.actions.jsAct;

import jet.controls.JetString;
import jet.report.mode.actions.JetRptAtomicAction;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.jsAction.JSAction;

/**
 * Calls a JavaScript function of a script file with its parameters.
 */
public class JetRptJSAction extends JetRptAtomicAction implements JSAction {
	public JetString functionName = new JetString(this, "FunctionName");
	public JetString functionURI = new JetString(this, "FunctionURI");

	public int getAtomicType() {
		return 1;
	}

	public void setFunctionName(String name) {
		functionName.set(name);
	}

	public void setFunctionURI(String uri) {
		functionURI.set(uri);
	}

	public void setArgumentScope(AtomicParamArgExp scope) {
		setArg(this, "Scope", scope);
	}

	public String getInstancePrefix() {
		return "JRJSAction";
	}
}
