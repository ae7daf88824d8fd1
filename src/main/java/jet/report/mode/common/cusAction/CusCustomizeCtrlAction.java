package jet.report.mode.common.cusAction;

/**
 * A customized control action; a referenced one takes its definition from a library file.
 */
public interface CusCustomizeCtrlAction extends CustomAtomicAction {
	/**
	 * True when a library file is named; false for a null or empty name.
	 */
	boolean isReferencedAction();
}
