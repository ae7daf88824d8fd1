package jet.server.api.db;

/**
 * A server table: its (schema-qualified) name, columns, unique constraints and properties such as
 * "tablespace".
 */
public interface Table {
    String getName();

    Fields fields();

    Field fields(String name);

    Uniques uniques();

    Unique uniques(String name);

    String getProperty(String key);
}
