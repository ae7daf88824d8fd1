package jet.reportLogic.objectLogic;

import jet.controls.JetObject;
import jet.report.mode.common.argExpression.AtomicParamConstArgExp;
import jet.report.mode.common.argExpression.AtomicParamJRObjArgExp;

/**
 * Event-to-action links of report components.
 */
public interface EventActionLogic {

	AtomicParamConstArgExp createConstArgExp(Object data);

	AtomicParamJRObjArgExp createJRObjArgExp(JetObject obj);
}
