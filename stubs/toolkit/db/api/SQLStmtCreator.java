// Small replacement of an outside SQL and connection toolkit that can't be had: a pluggable class, named in a connection, that creates SQL statements.
package toolkit.db.api;

public interface SQLStmtCreator {
}
