package jet.report.mode.common;

/**
 * An action: an ordered list of sub-action items, each an atomic action or another action.
 */
public interface RptAction {
	RptSubActionItem getSubActionAt(int index);

	int indexOf(RptAtomicAction atomic);

	/**
	 * Atomic actions of all items, with nested actions expanded into theirs.
	 */
	RptAtomicAction[] expandAndGetAllAtomicAction();

	boolean isEqual(RptAction action);

	RptAction cloneThis();
}
