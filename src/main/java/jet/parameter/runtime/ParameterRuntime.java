package jet.parameter.runtime;

import jet.dataservice.api.JDataService;
import jet.util.ValueListFetcherContextImpl;

/**
 * The run-time side of a parameter whose values come from a query: the service, catalog and
 * context its value list is fetched with during a run.
 */
public class ParameterRuntime {
    private JDataService dataService;
    private Object catalogKey;
    private ValueListFetcherContextImpl context;

    /** Prepares fetching the value list through the data service of the run. */
    public synchronized void createValueListFetcher(JDataService dataService, Object catalogKey, ValueListFetcherContextImpl context) {
        this.dataService = dataService;
        this.catalogKey = catalogKey;
        this.context = context;
    }

    public String toString() {
        // The context part is left out when no context is set, for example "ParameterRuntime[" +
        // key + "]".
        return "ParameterRuntime[" + catalogKey + (context == null ? "" : ", " + context.getUniverse()) + "]";
    }
}
