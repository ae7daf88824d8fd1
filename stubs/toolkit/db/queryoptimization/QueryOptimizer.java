// Small replacement of an outside SQL and connection toolkit that can't be had: a pluggable class, named in a connection, that rewrites queries.
package toolkit.db.queryoptimization;

public interface QueryOptimizer {
}
