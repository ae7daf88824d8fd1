package jet.rptservice.api;

/**
 * A query prepared outside the engine, in its data service, that gives a data container its
 * rows: a raw data query to group, or a group query used as it is.
 */
public interface IDataContainerContext {
    /**
     * The id of the query already prepared in the data service.
     */
    int getQueryId();
}
