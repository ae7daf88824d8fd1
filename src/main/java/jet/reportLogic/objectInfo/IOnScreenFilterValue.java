package jet.reportLogic.objectInfo;

import java.util.List;

/**
 * The current selection of an on-screen filter.
 */
public interface IOnScreenFilterValue {

	/**
	 * The selected values, one String[] per selection.
	 */
	List getValues();
}
