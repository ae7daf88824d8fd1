package jet.report.mode.common;

/**
 * An item of an action: type 1 refers to an action, type 2 to an atomic action.
 */
public interface RptSubActionItem {
	/**
	 * Only type 2 holds an atomic action for getAtomicAction.
	 */
	int getType();

	RptAtomicAction getAtomicAction();

	void setAtomicAction(RptAtomicAction atomic);
}
