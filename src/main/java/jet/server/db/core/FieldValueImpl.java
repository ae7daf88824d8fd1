/*
 * Pairs a field with a raw value and converts the value when it is read. Numeric getters go
 * through a `BigDecimal` parsed from the value's text. Date and time getters go through epoch
 * milliseconds. Text and byte getters convert using `toString` or the platform charset. Name, type
 * and identity flag are read from the field, and conversion failures surface as `SQLException`
 * carrying the field name and value.
 */
package jet.server.db.core;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;

/**
 * A value of a column; the getters convert it (numbers from text, dates from any java.util.Date).
 */
public class FieldValueImpl implements FieldValue {
    private final Field field;
    private Object value;

    public FieldValueImpl(Field field) {
        this.field = field;
    }

    public FieldValueImpl(Field field, Object value) {
        this.field = field;
        this.value = value;
    }

    public String getName() {
        return field.getName();
    }

    public JDBCType getJDBCType() {
        return field.getJDBCType();
    }

    public boolean isIdentity() {
        return field.isIdentity();
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    private BigDecimal number() throws SQLException {
        if (value == null) {
            // Null reads as zero for every numeric getter, so `getInt` on an empty value returns 0
            // instead of throwing.
            return BigDecimal.ZERO;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        try {
            // The trimmed text is parsed, so " 12.5 " becomes 12.5, and `getInt` then gives 12
            // because `intValue` drops the fraction.
            return new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            throw new SQLException(getName() + ": " + value);
        }
    }

    private long millis() throws SQLException {
        // Covers `java.sql` `Date`, `Time` and `Timestamp` too, since they extend
        // `java.util.Date`; callers have already handled null.
        if (value instanceof java.util.Date) {
            return ((java.util.Date) value).getTime();
        }
        if (value instanceof Number) {
            // A number is taken as epoch milliseconds.
            return ((Number) value).longValue();
        }
        try {
            // Text must be in the JDBC timestamp escape form `yyyy-mm-dd hh:mm:ss` with optional
            // fraction; date-only or time-only text fails and is reported as `SQLException`.
            return Timestamp.valueOf(value.toString().trim()).getTime();
        } catch (IllegalArgumentException e) {
            throw new SQLException(getName() + ": " + value);
        }
    }

    public Date getDate() throws SQLException {
        return value == null ? null : new Date(millis());
    }

    public Time getTime() throws SQLException {
        return value == null ? null : new Time(millis());
    }

    public Timestamp getTimestamp() throws SQLException {
        // A `Timestamp` value is returned as the same instance rather than a copy.
        return value == null || value instanceof Timestamp ? (Timestamp) value : new Timestamp(millis());
    }

    public boolean getBoolean() throws SQLException {
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        // Text made only of digits, dots and an optional leading minus goes to `number()`, so "0"
        // is false and "-1.5" is true. Other text uses `parseBoolean`, so "yes" is false.
        if (value instanceof String && !((String) value).trim().matches("-?[0-9.]+")) {
            return Boolean.parseBoolean(((String) value).trim());
        }
        return number().signum() != 0;
    }

    public byte getByte() throws SQLException {
        // Narrowing follows `BigDecimal`, keeping the low bits: 300 read as a byte gives 44.
        return number().byteValue();
    }

    public short getShort() throws SQLException {
        return number().shortValue();
    }

    public int getInt() throws SQLException {
        return number().intValue();
    }

    public long getLong() throws SQLException {
        return number().longValue();
    }

    public float getFloat() throws SQLException {
        return number().floatValue();
    }

    public double getDouble() throws SQLException {
        return number().doubleValue();
    }

    public String getString() throws SQLException {
        if (value instanceof byte[]) {
            // Bytes are decoded with the platform default charset, and `getBytes` encodes text
            // with it too.
            return new String((byte[]) value);
        }
        return value == null ? null : value.toString();
    }

    public byte[] getBytes() throws SQLException {
        if (value == null || value instanceof byte[]) {
            return (byte[]) value;
        }
        return value.toString().getBytes();
    }
}
