package jet.rptservice.api;

import java.util.List;

import jet.ireport.IDataContainer;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Gives the ids of the queries run for a data container: the component (holding) queries or the
 * data queries.
 */
public interface IOSFQueryInfoFetcher {
    /**
     * With isHolding true it gives the component query ids; with false, the data query ids.
     */
    List getQueryIds(IDataContainer container, boolean isHolding) throws JRScheduleException;
}
