package jet.server.api.db;

/**
 * A named unique constraint over columns of a table.
 */
public interface Unique {
    String getName();

    Fields fields();

    Field fields(int index);

    void append(Field field);
}
