package jet.rptengine;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.exception.UserException;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * A field whose text can be cut into parts, one for each page, by a JDSFieldSplitter.
 */
public interface SplittableDSField extends SplittableDSComponent {
	public void setSplitter(JDSFieldSplitter splitter);

	/**
	 * Like the SplittableDSComponent split, but given the record whose text is cut, and it does
	 * not throw JRStopEngineException.
	 */
	public int split(int pageNum, int maxHeight, boolean bPrep, JRecord record, ExecuteEnv env)
			throws UserException, DSException, JRScheduleException;
}
