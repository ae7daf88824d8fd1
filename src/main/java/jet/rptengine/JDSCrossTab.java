/*
 * Marks the cross tab as splittable but returns fixed results: an end Y of 0, a null piece for
 * every page and a split height of 0.
 */
package jet.rptengine;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.DSCrossTab;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.exception.JRScheduleException;

public class JDSCrossTab extends DSCrossTab implements SplittableDSComponent {

    @Override
    public int getEndYOfLastPage() {
        return 0;
    }

    @Override
    public JRVisiableResult getSplittedComponentInPage(int pageNum) throws JRStopEngineException {
        return null;
    }

    /**
     * Does no splitting and ignores its arguments.
     */
    @Override
    public int split(int pageNum, int maxHeight, boolean prep, ExecuteEnv env) throws UserException, 
            DSException, JRStopEngineException, JRScheduleException {
        return 0;
    }

}
