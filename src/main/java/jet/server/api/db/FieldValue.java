/*
 * A column's value paired with its name and JDBC type. The raw object is read and written through
 * getValue and setValue, and the typed getters may throw SQLException.
 */
package jet.server.api.db;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * A value of a column, read as the JDBC type asks.
 */
public interface FieldValue {
    String getName();

    JDBCType getJDBCType();

    boolean isIdentity();

    /**
     * DBHsqldb.valueToString reads this raw object to write SQL literals, turning null into NULL.
     */
    Object getValue();

    void setValue(Object value);

    Date getDate() throws SQLException;

    Time getTime() throws SQLException;

    Timestamp getTimestamp() throws SQLException;

    boolean getBoolean() throws SQLException;

    byte getByte() throws SQLException;

    short getShort() throws SQLException;

    int getInt() throws SQLException;

    long getLong() throws SQLException;

    float getFloat() throws SQLException;

    double getDouble() throws SQLException;

    String getString() throws SQLException;

    byte[] getBytes() throws SQLException;
}
