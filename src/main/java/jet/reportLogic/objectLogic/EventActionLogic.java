package jet.reportLogic.objectLogic;

import java.util.Map;
import jet.controls.JetObject;
import jet.icontrols.QueryInfo;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.argExpression.AtomicParamConstArgExp;
import jet.report.mode.common.argExpression.AtomicParamJRObjArgExp;
import jet.report.mode.common.cusAction.CusBatchSetParameterActionParam;
import jet.report.mode.common.cusAction.CustomActionParam;
import jet.report.mode.common.cusAction.CustomAtomicAction;
import jet.reportLogic.objectInfo.ObjectResourceInfo;

/**
 * Event-to-action links of report components.
 */
public interface EventActionLogic {

	/**
	 * Declares the building blocks of actions: custom atomic actions with their parameters and
	 * argument expressions, constant and report-object arguments, and composite actions. It also
	 * declares adding an action to an action container, removing it, and collecting the resources
	 * an action uses.
	 */
	CustomAtomicAction createCustomAction(int type, String handler, AtomicParamArgExp scope, int applyToType, AtomicParamArgExp applyTo, AtomicParamArgExp target, CustomActionParam[] params);

	CusBatchSetParameterActionParam createCustomSetParamActParam( AtomicParamArgExp name, AtomicParamArgExp value);

	AtomicParamConstArgExp createConstArgExp(Object data);

	AtomicParamJRObjArgExp createJRObjArgExp(JetObject obj);

	/**
	 * There are two overloads: one combines RptAction values, the other RptAtomicAction values.
	 */
	RptAction createAction(RptAction[] actions);

	RptAction createAction(RptAtomicAction[] atoActions);

	/**
	 * Adding returns an RptAction, while removing reports a boolean.
	 */
	RptAction addActionToActionContainer(JetRptActionContainer actions, RptAction action);

	boolean removeActionFromActionContainer( JetRptActionContainer actions, RptAction action);

	/**
	 * Returns nothing. What it collects is written into resultMap, keyed by QueryInfo.
	 */
	void collectActionDirectUsedSelfResource(RptAction act, QueryInfo selfQInfo, Map<QueryInfo, ObjectResourceInfo>resultMap);
}
