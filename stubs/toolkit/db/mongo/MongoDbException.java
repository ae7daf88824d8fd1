// Small replacement of an outside SQL and connection toolkit that can't be had: a MongoDB request failed.
package toolkit.db.mongo;

public class MongoDbException extends Exception {
    public MongoDbException(String message) {
        super(message);
    }
}
