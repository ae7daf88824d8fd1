package jet.dataengine.api.query;

/**
 * Gives the result sets of queries from a source other than a database (such as a cached
 * result).
 */
public interface JResultSetFactory {
}
