package jet.report.mode.common.cusAction;

import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.argExpression.AtomicParamArgExp;

/**
 * A custom action. Types: 1 filter, 2 sort, 3 set parameters, 4 set properties, 5 send message,
 * 6 customized control. Apply-to type 1 applies to the report the action is in.
 */
public interface CustomAtomicAction extends RptAtomicAction {
	int getCustomizeActionType();

	void setActionHandler(String handler);

	void setFunctionName(String name);

	void setScope(AtomicParamArgExp scope);

	/**
	 * The type tells how applyTo is read; type 1 applies to the report.
	 */
	void setApplyTo(int applyToType, AtomicParamArgExp applyTo);

	int getApplyToType();

	AtomicParamArgExp getApplyTo();

	/**
	 * The target is kept apart from the apply-to argument.
	 */
	void setApplyToTarget(AtomicParamArgExp target);
}
