// Small replacement of an outside SQL and connection toolkit that can't be had: a MongoDB connection as a driver gives it.
package toolkit.db.mongo;

import java.util.List;

public interface MongoConnection {
    /** True when the databases to read must be given before use. */
    boolean isNeedInputDb();

    void setDatabases(List databases) throws MongoDbException;
}
