package jet.report.mode.common;

/**
 * A parameter of an atomic action: type 1 of a custom action, type 2 of a JavaScript action.
 */
public interface RptAtomicParam {
	/**
	 * 1 for a custom action parameter, 2 for a JavaScript one.
	 */
	int getActionArgInfoType();
}
