package jet.rptengine;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * A result object that can be cut into parts, one for each page it runs over.
 */
public interface SplittableDSComponent {
	/** The y position where the part on the last page ends, -1 when not split. */
	public int getEndYOfLastPage();

	/**
	 * Returns the part for the page, as cut by split.
	 */
	public JRVisiableResult getSplittedComponentInPage(int pageNum) throws JRStopEngineException;

	/** Lays out the part for pageNum within maxHeight and returns where it ends. */
	public int split(int pageNum, int maxHeight, boolean bPrep, ExecuteEnv env)
			throws UserException, DSException, JRStopEngineException, JRScheduleException;
}
