// Small replacement of an outside SQL and connection toolkit that can't be had: a pluggable class, named in a connection, that analyses names in SQL.
package toolkit.db.api;

public interface SQLNameAnalyser {
}
