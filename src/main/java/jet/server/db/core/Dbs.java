package jet.server.db.core;

/**
 * Naming helpers of the server database.
 */
public class Dbs {
    /**
     * The table name qualified with the schema, or the name alone when there is no schema.
     */
    public static String fullTableName(String schema, String name) {
        // A null, empty or blank schema gives the bare name; otherwise the schema is trimmed: "
        // app " and "T" give "app.T".
        return schema == null || schema.trim().length() == 0 ? name : schema.trim() + "." + name;
    }
}
