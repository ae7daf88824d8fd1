package jet.report.mode.common;

import java.util.List;

/**
 * The smallest action: type 1 calls a JavaScript function, type 4 is a custom action.
 */
public interface RptAtomicAction {
	/**
	 * 1 for a JavaScript action, 4 for a custom action.
	 */
	int getAtomicType();

	List getAtomicParams();

	boolean isEqual(RptAtomicAction atomic);

	RptAtomicAction cloneThis();
}
