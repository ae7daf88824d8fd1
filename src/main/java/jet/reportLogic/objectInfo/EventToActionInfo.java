package jet.reportLogic.objectInfo;

import jet.report.mode.common.RptAction;

/**
 * One behavior of a component: on the event, when the condition holds, the action runs.
 */
public class EventToActionInfo {

	private final int eventType;
	private final int[] condition;
	private final RptAction action;

	public EventToActionInfo(int eventType, int[] condition, RptAction action) {
		this.eventType = eventType;
		// The array is kept as passed, so later changes by the caller show through getCondition.
		this.condition = condition;
		this.action = action;
	}

	public int getEventType() {
		return eventType;
	}

	public int[] getCondition() {
		return condition;
	}

	public RptAction getAction() {
		return action;
	}
}
