package jet.report.mode.common.cusAction;

import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.argExpression.AtomicParamArgExp;

/**
 * A parameter of a custom action: its name argument.
 */
public interface CustomActionParam extends RptAtomicParam {
	/**
	 * Each implementation reads the argument stored under Name.
	 */
	AtomicParamArgExp getName();
}
