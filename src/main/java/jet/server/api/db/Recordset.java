package jet.server.api.db;

import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Rows of a select: set type 1 reads a live result set, 2 holds every row in memory. next() moves
 * to the next row, whose values fields() gives.
 */
public interface Recordset {
    int getSetType();

    int rows();

    int columns();

    boolean first();

    boolean next();

    void delete();

    void close();

    FieldValue[] fields();

    FieldValue fields(int index);

    FieldValue fields(String name);

    Object getValue(int index);

    Object getValue(String name);

    int getInt(String name) throws SQLException;

    long getLong(String name) throws SQLException;

    String getString(int index) throws SQLException;

    String getString(String name) throws SQLException;

    Timestamp getTimestamp(String name) throws SQLException;

    byte[] getBytes(String name) throws SQLException;
}
