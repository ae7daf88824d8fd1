package jet.dataengine.api.query;

/**
 * How the data of a query is created (from a database, a cache, a given result).
 */
public interface CreateDataType {
}
