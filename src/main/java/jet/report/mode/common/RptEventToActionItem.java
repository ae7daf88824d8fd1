package jet.report.mode.common;

/**
 * Binds an event (with its conditions) of a renderer to an action.
 */
public interface RptEventToActionItem {
	int getEventType();

	/**
	 * JetRptTextRender matches these regardless of their order.
	 */
	int[] getCondition();

	RptAction getRefAction();

	void setRefAction(RptAction action);
}
