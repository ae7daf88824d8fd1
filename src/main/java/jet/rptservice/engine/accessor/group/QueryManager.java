package jet.rptservice.engine.accessor.group;

import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JQueryFactory;
import jet.rptservice.util.ReportTools;
import jet.va.vctData.VCTCubeViewResult;

/**
 * Reads registered queries and their results from a data service by query id.
 */
public class QueryManager {
    private final JDataService dataService;
    private final JQueryFactory factory;

    public QueryManager(JDataService dataService, JQueryFactory factory) {
        this.dataService = dataService;
        this.factory = factory;
    }

    public JQuery getQuery(int queryId) throws DSException {
        return dataService.getQuery(queryId);
    }

    public Group getResult(int queryId) throws DSException {
        return dataService.getResult(queryId);
    }

    /** The cube view result of a cube view query. */
    public VCTCubeViewResult getVCTCubeViewResult(int queryId) throws DSException {
        return new VCTCubeViewResult(dataService.getResult(queryId));
    }

    /** Whether the rows fetched stopped at the raw data query's record limit. */
    public boolean isPartialData(int queryId) throws DSException {
        JRawDataQuery raw = ReportTools.getRawQuery(queryId, dataService);
        // Without a raw query, or with a limit of 0 or below, there is no limit and the data is
        // never partial.
        int max = raw == null ? 0 : raw.getOption().getMaxRecords();
        // The rows are counted in the raw query's result, found by its own id; a count equal to
        // the limit already counts as partial.
        return max > 0 && dataService.getResult(raw.getQueryId()).sizeOfRecords() >= max;
    }

    public void removeQuery(int queryId) {
        factory.removeQuery(queryId);
    }
}
