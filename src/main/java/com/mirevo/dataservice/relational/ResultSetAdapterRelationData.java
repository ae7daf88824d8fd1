/*
 * Presents the rows of an IRelationData as a read-only JDBC ResultSet. init takes the data's
 * column metadata and a cursor from it; every move goes to that cursor's absolute, which clamps
 * the position and brings the row in, and every value read goes through value(), which refuses
 * reads after close, records nulls for wasNull and turns DSException into SQLException. Typed
 * getters then convert the raw value through number(), date() or their own rules, and label forms
 * resolve the label with findColumn first. Updates, row changes and several moves throw
 * SQLFeatureNotSupportedException.
 */
package com.mirevo.dataservice.relational;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Map;

import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialClob;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.DSException;
import jet.dataengine8.util.JBoolean;

/**
 * The rows of a relation's data as a read-only, scrollable result set. Columns are those of the
 * relation; values are converted to the type asked for.
 */
public class ResultSetAdapterRelationData implements ResultSet {
    /**
     * Column descriptions of the data, used by findColumn and getMetaData.
     */
    protected JRelationMetaData relationMetaData;
    /**
     * The cursor all moves and reads go through; its position runs from 0 before the first row to
     * count + 1 after the last.
     */
    protected ARelation relation;
    /**
     * Whether the last value read through value() was null; getters that turn null into 0 or false
     * leave this as the only way to tell the two apart.
     */
    private boolean lastNull;
    /**
     * Set by close; value() then refuses every read.
     */
    private boolean closed;
    private int fetchSize;

    /**
     * For subclasses, which must call init before any other method: metadata and cursor stay null
     * until then, so every method that uses them would throw NullPointerException.
     */
    protected ResultSetAdapterRelationData() {
    }

    public ResultSetAdapterRelationData(IRelationData relationData) throws DSException {
        init(relationData);
    }

    /**
     * Keeps the data's metadata and the cursor createRelation returns; a DSException from either
     * passes to the caller unchanged.
     */
    protected void init(IRelationData relationData) throws DSException {
        relationMetaData = relationData.getMetaData();
        relation = relationData.createRelation();
    }

    /**
     * The single entry point for raw values: checks the closed flag, reads the column (from 1) at
     * the cursor's current row, notes whether the value was null for wasNull, and wraps any
     * DSException from the cursor in an SQLException with the same message.
     */
    private Object value(int col) throws SQLException {
        if (closed) {
            throw new SQLException("closed");
        }
        try {
            Object v = relation.getObject(col);
            lastNull = v == null;
            return v;
        } catch (DSException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    /**
     * Turns a value into a Number for the numeric getters: null gives 0 (wasNull tells it from a
     * real 0), numbers pass through, a JBoolean gives 1 or 0, and anything else is parsed from its
     * trimmed text, so " 12.50 " becomes 12.50; text that is not a number makes the BigDecimal
     * constructor throw NumberFormatException.
     */
    private Number number(int col) throws SQLException {
        Object v = value(col);
        if (v == null) {
            return Integer.valueOf(0);
        }
        if (v instanceof Number) {
            return (Number) v;
        }
        if (v instanceof JBoolean) {
            return Integer.valueOf(((JBoolean) v).booleanValue() ? 1 : 0);
        }
        return new BigDecimal(v.toString().trim());
    }

    /**
     * Turns a value into a date for the date, time and timestamp getters: null and java.util.Date
     * values (java.sql dates, times and timestamps included) pass through, a Number is taken as
     * milliseconds since 1970-01-01 00:00:00 GMT, and any other value throws SQLException with its
     * text.
     */
    private java.util.Date date(int col) throws SQLException {
        Object v = value(col);
        if (v == null || v instanceof java.util.Date) {
            return (java.util.Date) v;
        }
        if (v instanceof Number) {
            return new java.util.Date(((Number) v).longValue());
        }
        throw new SQLException(String.valueOf(v));
    }

    /**
     * Every move ends here. ARelation.absolute clamps the target, so row 0 or less puts the cursor
     * before the first row and any row past the end puts it just after the last; the result is
     * true only when a real row is reached. With 3 rows and the cursor on row 2, relative(5) asks
     * for row 7, lands on position 4 and returns false.
     */
    private boolean move(long row) throws SQLException {
        try {
            return relation.absolute(row);
        } catch (DSException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    /**
     * Moves are taken from the cursor's own position, so next after the last row stays after it,
     * and previous before the first row stays before it.
     */
    public boolean next() throws SQLException { return move(relation.getPosition() + 1); }
    public boolean previous() throws SQLException { return move(relation.getPosition() - 1); }
    /**
     * Negative numbers are not counted from the end here: the cursor treats any row below 1 as
     * before the first.
     */
    public boolean absolute(int row) throws SQLException { return move(row); }
    public boolean relative(int rows) throws SQLException { return move(relation.getPosition() + rows); }
    public boolean first() throws SQLException { return move(1); }
    /**
     * Row 0 puts the cursor before the first row; the false result is dropped.
     */
    public void beforeFirst() throws SQLException { move(0); }
    public boolean isBeforeFirst() throws SQLException { return relation.getPosition() == 0; }
    public boolean isFirst() throws SQLException { return relation.getPosition() == 1; }
    /**
     * The position cast to int: 0 before the first row and count + 1 after the last, so after the
     * last of 3 rows it returns 4.
     */
    public int getRow() throws SQLException { return (int) relation.getPosition(); }
    /**
     * The record count is read from the cursor's data at each call, so after the last of 3 rows
     * the position 4 exceeds 3 and the answer is true.
     */
    public boolean isAfterLast() throws SQLException {
        return relation.getPosition() > 0 && relation.getPosition() > relation.relationData.getRecordCount();
    }
    /**
     * Reports on the value read last through value(), whichever getter or column it came from.
     */
    public boolean wasNull() throws SQLException { return lastNull; }
    public boolean isClosed() throws SQLException { return closed; }
    /**
     * Only sets the flag that value() checks, so every later value read throws SQLException.
     */
    public void close() throws SQLException { closed = true; }
    public SQLWarning getWarnings() throws SQLException { return null; }
    public void clearWarnings() throws SQLException { }
    /**
     * No statement produced this result set, so there is none to return.
     */
    public Statement getStatement() throws SQLException { return null; }
    /**
     * Scrollable because moves go by row number through the cursor; read-only because every update
     * method throws.
     */
    public int getType() throws SQLException { return TYPE_SCROLL_INSENSITIVE; }
    public int getConcurrency() throws SQLException { return CONCUR_READ_ONLY; }
    public int getHoldability() throws SQLException { return HOLD_CURSORS_OVER_COMMIT; }
    public int getFetchDirection() throws SQLException { return FETCH_FORWARD; }
    /**
     * Only FETCH_FORWARD is accepted, matching what getFetchDirection reports.
     */
    public void setFetchDirection(int direction) throws SQLException {
        if (direction != FETCH_FORWARD) throw new SQLFeatureNotSupportedException("setFetchDirection");
    }
    /**
     * The fetch size is only stored and handed back; rows are read one at a time through the
     * cursor regardless.
     */
    public int getFetchSize() throws SQLException { return fetchSize; }
    public void setFetchSize(int rows) throws SQLException { fetchSize = rows; }
    /**
     * Returns this result set when it is an instance of the asked interface, else throws
     * SQLException naming that interface.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this)) return iface.cast(this);
        throw new SQLException(iface.getName());
    }
    public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface.isInstance(this); }

    /**
     * Resolves a label through the relation's metadata, whose contract ignores case; an unknown
     * label becomes an SQLException whose message is the label.
     */
    public int findColumn(String colName) throws SQLException {
        try {
            return relationMetaData.findColumn(colName);
        } catch (DSException e) {
            throw new SQLException(colName, e);
        }
    }

    /**
     * Builds a new description on each call, with column names doubling as labels. Data types go
     * back to SQL types through Types.typeToSQLType, so a column kept as data type 6 is reported
     * as REAL and every other one as its own code. Negative precision, scale and display size are
     * raised to 0 because RowSetMetaDataImpl rejects negative values, and a relation with no
     * columns makes setColumnCount throw SQLException.
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        RowSetMetaDataImpl md = new RowSetMetaDataImpl();
        int n = relationMetaData.getColumnCount();
        md.setColumnCount(n);
        for (int i = 1; i <= n; i++) {
            JAttribute a = relationMetaData.getAttribute(i);
            md.setColumnName(i, a.getName());
            md.setColumnLabel(i, a.getName());
            md.setColumnType(i, Types.typeToSQLType(a.getType()));
            md.setPrecision(i, Math.max(a.getPrecision(), 0));
            md.setScale(i, Math.max(a.getScale(), 0));
            md.setColumnDisplaySize(i, Math.max(a.getDisplaySize(), 0));
            md.setNullable(i, a.getNullable());
            md.setCurrency(i, a.isCurrency());
        }
        return md;
    }

    /**
     * NClob reads are not offered; getClob serves text columns instead.
     */
    public java.sql.NClob getNClob(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException("getNClob"); }
    public java.sql.NClob getNClob(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException("getNClob"); }
    /**
     * A Clob yields its whole text from position 1 for its length cut to int, a byte array is
     * decoded with the platform's default charset, and anything else gives its toString, so
     * Integer 42 gives "42".
     */
    public String getString(int columnIndex) throws SQLException { Object v = value(columnIndex); return v == null ? null : v instanceof Clob ? ((Clob) v).getSubString(1, (int) ((Clob) v).length()) : v instanceof byte[] ? new String((byte[]) v) : v.toString(); }
    /**
     * Null is false; a number is true when not zero, so 0.5 is true; other values go through
     * Boolean.valueOf on their trimmed text, so only "true" in any case is true and "1" or "yes"
     * give false.
     */
    public boolean getBoolean(int columnIndex) throws SQLException { Object v = value(columnIndex); return v == null ? false : v instanceof JBoolean ? ((JBoolean) v).booleanValue() : v instanceof Number ? ((Number) v).doubleValue() != 0 : Boolean.valueOf(v.toString().trim()).booleanValue(); }
    /**
     * Narrowing keeps the low bits of the long, so 300 read as a byte gives 44, and a BigDecimal
     * 12.7 read as any integer type gives 12.
     */
    public byte getByte(int columnIndex) throws SQLException { return (byte) number(columnIndex).longValue(); }
    public short getShort(int columnIndex) throws SQLException { return (short) number(columnIndex).longValue(); }
    public int getInt(int columnIndex) throws SQLException { return (int) number(columnIndex).longValue(); }
    public long getLong(int columnIndex) throws SQLException { return number(columnIndex).longValue(); }
    /**
     * Float and double are converted by the Number itself, so a BigDecimal 12.7 stays 12.7 here; a
     * null value gives 0.0.
     */
    public float getFloat(int columnIndex) throws SQLException { return number(columnIndex).floatValue(); }
    public double getDouble(int columnIndex) throws SQLException { return number(columnIndex).doubleValue(); }
    /**
     * Rounds half up to the scale asked, so 2.345 with scale 2 gives 2.35; null stays null.
     */
    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException { BigDecimal v = getBigDecimal(columnIndex); return v == null ? null : v.setScale(scale, java.math.RoundingMode.HALF_UP); }
    /**
     * A Blob yields all its bytes from position 1, a byte array is returned as the same array, and
     * any other value gives the bytes of its text in the platform's default charset.
     */
    public byte[] getBytes(int columnIndex) throws SQLException { Object v = value(columnIndex); return v == null ? null : v instanceof Blob ? ((Blob) v).getBytes(1, (int) ((Blob) v).length()) : v instanceof byte[] ? (byte[]) v : v.toString().getBytes(); }
    /**
     * Date, time and timestamp all keep the value's milliseconds unchanged, so a java.sql.Date
     * made from a timestamp still carries its time of day.
     */
    public java.sql.Date getDate(int columnIndex) throws SQLException { java.util.Date d = date(columnIndex); return d == null ? null : new java.sql.Date(d.getTime()); }
    public java.sql.Time getTime(int columnIndex) throws SQLException { java.util.Date d = date(columnIndex); return d == null ? null : new java.sql.Time(d.getTime()); }
    public java.sql.Timestamp getTimestamp(int columnIndex) throws SQLException { java.util.Date d = date(columnIndex); return d == null ? null : new java.sql.Timestamp(d.getTime()); }
    /**
     * The stream runs over the getBytes bytes, with no conversion to ASCII.
     */
    public InputStream getAsciiStream(int columnIndex) throws SQLException { byte[] b = getBytes(columnIndex); return b == null ? null : new ByteArrayInputStream(b); }
    public InputStream getUnicodeStream(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException("getUnicodeStream"); }
    public InputStream getBinaryStream(int columnIndex) throws SQLException { byte[] b = getBytes(columnIndex); return b == null ? null : new ByteArrayInputStream(b); }
    /**
     * Each label form finds the column through findColumn and then converts exactly as its index
     * form, so an unknown label fails before any value is read.
     */
    public String getString(String columnLabel) throws SQLException { Object v = value(findColumn(columnLabel)); return v == null ? null : v instanceof Clob ? ((Clob) v).getSubString(1, (int) ((Clob) v).length()) : v instanceof byte[] ? new String((byte[]) v) : v.toString(); }
    public boolean getBoolean(String columnLabel) throws SQLException { Object v = value(findColumn(columnLabel)); return v == null ? false : v instanceof JBoolean ? ((JBoolean) v).booleanValue() : v instanceof Number ? ((Number) v).doubleValue() != 0 : Boolean.valueOf(v.toString().trim()).booleanValue(); }
    public byte getByte(String columnLabel) throws SQLException { return (byte) number(findColumn(columnLabel)).longValue(); }
    public short getShort(String columnLabel) throws SQLException { return (short) number(findColumn(columnLabel)).longValue(); }
    public int getInt(String columnLabel) throws SQLException { return (int) number(findColumn(columnLabel)).longValue(); }
    public long getLong(String columnLabel) throws SQLException { return number(findColumn(columnLabel)).longValue(); }
    public float getFloat(String columnLabel) throws SQLException { return number(findColumn(columnLabel)).floatValue(); }
    public double getDouble(String columnLabel) throws SQLException { return number(findColumn(columnLabel)).doubleValue(); }
    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException { BigDecimal v = getBigDecimal(findColumn(columnLabel)); return v == null ? null : v.setScale(scale, java.math.RoundingMode.HALF_UP); }
    public byte[] getBytes(String columnLabel) throws SQLException { Object v = value(findColumn(columnLabel)); return v == null ? null : v instanceof Blob ? ((Blob) v).getBytes(1, (int) ((Blob) v).length()) : v instanceof byte[] ? (byte[]) v : v.toString().getBytes(); }
    public java.sql.Date getDate(String columnLabel) throws SQLException { java.util.Date d = date(findColumn(columnLabel)); return d == null ? null : new java.sql.Date(d.getTime()); }
    public java.sql.Time getTime(String columnLabel) throws SQLException { java.util.Date d = date(findColumn(columnLabel)); return d == null ? null : new java.sql.Time(d.getTime()); }
    public java.sql.Timestamp getTimestamp(String columnLabel) throws SQLException { java.util.Date d = date(findColumn(columnLabel)); return d == null ? null : new java.sql.Timestamp(d.getTime()); }
    public InputStream getAsciiStream(String columnLabel) throws SQLException { byte[] b = getBytes(findColumn(columnLabel)); return b == null ? null : new ByteArrayInputStream(b); }
    public InputStream getUnicodeStream(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException("getUnicodeStream"); }
    public InputStream getBinaryStream(String columnLabel) throws SQLException { byte[] b = getBytes(findColumn(columnLabel)); return b == null ? null : new ByteArrayInputStream(b); }
    public String getCursorName() throws SQLException { throw new SQLFeatureNotSupportedException("getCursorName"); }
    /**
     * Values go out as stored except three: a JBoolean becomes a Boolean, and a Blob or Clob is
     * copied into a SerialBlob or SerialClob through getBytes or getString, which read the column
     * a second time.
     */
    public Object getObject(int columnIndex) throws SQLException { Object v = value(columnIndex); return v instanceof JBoolean ? Boolean.valueOf(((JBoolean) v).booleanValue()) : v instanceof Blob ? new SerialBlob(getBytes(columnIndex)) : v instanceof Clob ? new SerialClob(getString(columnIndex).toCharArray()) : v; }
    /**
     * In the Blob and Clob branches findColumn runs a second time to read the column again.
     */
    public Object getObject(String columnLabel) throws SQLException { Object v = value(findColumn(columnLabel)); return v instanceof JBoolean ? Boolean.valueOf(((JBoolean) v).booleanValue()) : v instanceof Blob ? new SerialBlob(getBytes(findColumn(columnLabel))) : v instanceof Clob ? new SerialClob(getString(findColumn(columnLabel)).toCharArray()) : v; }
    public Reader getCharacterStream(int columnIndex) throws SQLException { String s = getString(columnIndex); return s == null ? null : new StringReader(s); }
    public Reader getCharacterStream(String columnLabel) throws SQLException { String s = getString(findColumn(columnLabel)); return s == null ? null : new StringReader(s); }
    /**
     * A BigDecimal passes through; any other value is parsed from its trimmed text, so a Double
     * 0.1 gives exactly 0.1 from its text rather than its longer binary value, and text that is
     * not a number throws NumberFormatException.
     */
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException { Object v = value(columnIndex); return v == null ? null : v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString().trim()); }
    public BigDecimal getBigDecimal(String columnLabel) throws SQLException { Object v = value(findColumn(columnLabel)); return v == null ? null : v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString().trim()); }
    /**
     * Moving to or testing for the last row is not offered; the end is found by moving until a
     * move returns false.
     */
    public boolean isLast() throws SQLException { throw new SQLFeatureNotSupportedException("isLast"); }
    public void afterLast() throws SQLException { throw new SQLFeatureNotSupportedException("afterLast"); }
    public boolean last() throws SQLException { throw new SQLFeatureNotSupportedException("last"); }
    /**
     * Every row change and update from here on throws, which keeps the result set read-only as
     * getConcurrency reports.
     */
    public boolean rowUpdated() throws SQLException { throw new SQLFeatureNotSupportedException("rowUpdated"); }
    public boolean rowInserted() throws SQLException { throw new SQLFeatureNotSupportedException("rowInserted"); }
    public boolean rowDeleted() throws SQLException { throw new SQLFeatureNotSupportedException("rowDeleted"); }
    public void updateNull(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException("updateNull"); }
    public void updateBoolean(int columnIndex, boolean x) throws SQLException { throw new SQLFeatureNotSupportedException("updateBoolean"); }
    public void updateByte(int columnIndex, byte x) throws SQLException { throw new SQLFeatureNotSupportedException("updateByte"); }
    public void updateShort(int columnIndex, short x) throws SQLException { throw new SQLFeatureNotSupportedException("updateShort"); }
    public void updateInt(int columnIndex, int x) throws SQLException { throw new SQLFeatureNotSupportedException("updateInt"); }
    public void updateLong(int columnIndex, long x) throws SQLException { throw new SQLFeatureNotSupportedException("updateLong"); }
    public void updateFloat(int columnIndex, float x) throws SQLException { throw new SQLFeatureNotSupportedException("updateFloat"); }
    public void updateDouble(int columnIndex, double x) throws SQLException { throw new SQLFeatureNotSupportedException("updateDouble"); }
    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException { throw new SQLFeatureNotSupportedException("updateBigDecimal"); }
    public void updateString(int columnIndex, String x) throws SQLException { throw new SQLFeatureNotSupportedException("updateString"); }
    public void updateBytes(int columnIndex, byte[] x) throws SQLException { throw new SQLFeatureNotSupportedException("updateBytes"); }
    public void updateDate(int columnIndex, java.sql.Date x) throws SQLException { throw new SQLFeatureNotSupportedException("updateDate"); }
    public void updateTime(int columnIndex, java.sql.Time x) throws SQLException { throw new SQLFeatureNotSupportedException("updateTime"); }
    public void updateTimestamp(int columnIndex, java.sql.Timestamp x) throws SQLException { throw new SQLFeatureNotSupportedException("updateTimestamp"); }
    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException("updateAsciiStream"); }
    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException("updateBinaryStream"); }
    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException { throw new SQLFeatureNotSupportedException("updateCharacterStream"); }
    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException { throw new SQLFeatureNotSupportedException("updateObject"); }
    public void updateObject(int columnIndex, Object x) throws SQLException { throw new SQLFeatureNotSupportedException("updateObject"); }
    public void updateNull(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException("updateNull"); }
    public void updateBoolean(String columnLabel, boolean x) throws SQLException { throw new SQLFeatureNotSupportedException("updateBoolean"); }
    public void updateByte(String columnLabel, byte x) throws SQLException { throw new SQLFeatureNotSupportedException("updateByte"); }
    public void updateShort(String columnLabel, short x) throws SQLException { throw new SQLFeatureNotSupportedException("updateShort"); }
    public void updateInt(String columnLabel, int x) throws SQLException { throw new SQLFeatureNotSupportedException("updateInt"); }
    public void updateLong(String columnLabel, long x) throws SQLException { throw new SQLFeatureNotSupportedException("updateLong"); }
    public void updateFloat(String columnLabel, float x) throws SQLException { throw new SQLFeatureNotSupportedException("updateFloat"); }
    public void updateDouble(String columnLabel, double x) throws SQLException { throw new SQLFeatureNotSupportedException("updateDouble"); }
    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException { throw new SQLFeatureNotSupportedException("updateBigDecimal"); }
    public void updateString(String columnLabel, String x) throws SQLException { throw new SQLFeatureNotSupportedException("updateString"); }
    public void updateBytes(String columnLabel, byte[] x) throws SQLException { throw new SQLFeatureNotSupportedException("updateBytes"); }
    public void updateDate(String columnLabel, java.sql.Date x) throws SQLException { throw new SQLFeatureNotSupportedException("updateDate"); }
    public void updateTime(String columnLabel, java.sql.Time x) throws SQLException { throw new SQLFeatureNotSupportedException("updateTime"); }
    public void updateTimestamp(String columnLabel, java.sql.Timestamp x) throws SQLException { throw new SQLFeatureNotSupportedException("updateTimestamp"); }
    public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException("updateAsciiStream"); }
    public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException { throw new SQLFeatureNotSupportedException("updateBinaryStream"); }
    public void updateCharacterStream(String columnLabel, Reader x, int length) throws SQLException { throw new SQLFeatureNotSupportedException("updateCharacterStream"); }
    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException { throw new SQLFeatureNotSupportedException("updateObject"); }
    public void updateObject(String columnLabel, Object x) throws SQLException { throw new SQLFeatureNotSupportedException("updateObject"); }
    public void insertRow() throws SQLException { throw new SQLFeatureNotSupportedException("insertRow"); }
    public void updateRow() throws SQLException { throw new SQLFeatureNotSupportedException("updateRow"); }
    public void deleteRow() throws SQLException { throw new SQLFeatureNotSupportedException("deleteRow"); }
    public void refreshRow() throws SQLException { throw new SQLFeatureNotSupportedException("refreshRow"); }
    public void cancelRowUpdates() throws SQLException { throw new SQLFeatureNotSupportedException("cancelRowUpdates"); }
    public void moveToInsertRow() throws SQLException { throw new SQLFeatureNotSupportedException("moveToInsertRow"); }
    public void moveToCurrentRow() throws SQLException { throw new SQLFeatureNotSupportedException("moveToCurrentRow"); }
    /**
     * The type map is ignored; the value converts as getObject(int) gives it.
     */
    public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException { return getObject(columnIndex); }
    public java.sql.Ref getRef(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException("getRef"); }
    /**
     * Built from getBytes, so a text column gives a Blob of its text's bytes.
     */
    public java.sql.Blob getBlob(int columnIndex) throws SQLException { byte[] b = getBytes(columnIndex); return b == null ? null : new SerialBlob(b); }
    /**
     * Built from getString, so a value of any kind gives a Clob of its text.
     */
    public java.sql.Clob getClob(int columnIndex) throws SQLException { String s = getString(columnIndex); return s == null ? null : new SerialClob(s.toCharArray()); }
    /**
     * Passes the stored value on with only a cast, so a column whose value is not a java.sql.Array
     * throws ClassCastException; null stays null.
     */
    public java.sql.Array getArray(int columnIndex) throws SQLException { return (java.sql.Array) value(columnIndex); }
    public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException { return getObject(findColumn(columnLabel)); }
    public java.sql.Ref getRef(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException("getRef"); }
    public java.sql.Blob getBlob(String columnLabel) throws SQLException { byte[] b = getBytes(findColumn(columnLabel)); return b == null ? null : new SerialBlob(b); }
    public java.sql.Clob getClob(String columnLabel) throws SQLException { String s = getString(findColumn(columnLabel)); return s == null ? null : new SerialClob(s.toCharArray()); }
    public java.sql.Array getArray(String columnLabel) throws SQLException { return (java.sql.Array) value(findColumn(columnLabel)); }
    /**
     * The Calendar is ignored: the milliseconds are kept as stored, the same as in the forms
     * without one.
     */
    public java.sql.Date getDate(int columnIndex, Calendar cal) throws SQLException { java.util.Date d = date(columnIndex); return d == null ? null : new java.sql.Date(d.getTime()); }
    public java.sql.Date getDate(String columnLabel, Calendar cal) throws SQLException { java.util.Date d = date(findColumn(columnLabel)); return d == null ? null : new java.sql.Date(d.getTime()); }
    public java.sql.Time getTime(int columnIndex, Calendar cal) throws SQLException { java.util.Date d = date(columnIndex); return d == null ? null : new java.sql.Time(d.getTime()); }
    public java.sql.Time getTime(String columnLabel, Calendar cal) throws SQLException { java.util.Date d = date(findColumn(columnLabel)); return d == null ? null : new java.sql.Time(d.getTime()); }
    public java.sql.Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException { java.util.Date d = date(columnIndex); return d == null ? null : new java.sql.Timestamp(d.getTime()); }
    public java.sql.Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException { java.util.Date d = date(findColumn(columnLabel)); return d == null ? null : new java.sql.Timestamp(d.getTime()); }
    /**
     * URL reads are not offered, nor are RowId and SQLXML reads further on.
     */
    public URL getURL(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException("getURL"); }
    public URL getURL(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException("getURL"); }
    public void updateRef(int columnIndex, java.sql.Ref x) throws SQLException { throw new SQLFeatureNotSupportedException("updateRef"); }
    public void updateRef(String columnLabel, java.sql.Ref x) throws SQLException { throw new SQLFeatureNotSupportedException("updateRef"); }
    public void updateBlob(int columnIndex, java.sql.Blob x) throws SQLException { throw new SQLFeatureNotSupportedException("updateBlob"); }
    public void updateBlob(String columnLabel, java.sql.Blob x) throws SQLException { throw new SQLFeatureNotSupportedException("updateBlob"); }
    public void updateClob(int columnIndex, java.sql.Clob x) throws SQLException { throw new SQLFeatureNotSupportedException("updateClob"); }
    public void updateClob(String columnLabel, java.sql.Clob x) throws SQLException { throw new SQLFeatureNotSupportedException("updateClob"); }
    public void updateArray(int columnIndex, java.sql.Array x) throws SQLException { throw new SQLFeatureNotSupportedException("updateArray"); }
    public void updateArray(String columnLabel, java.sql.Array x) throws SQLException { throw new SQLFeatureNotSupportedException("updateArray"); }
    public java.sql.RowId getRowId(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException("getRowId"); }
    public java.sql.RowId getRowId(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException("getRowId"); }
    public void updateRowId(int columnIndex, java.sql.RowId x) throws SQLException { throw new SQLFeatureNotSupportedException("updateRowId"); }
    public void updateRowId(String columnLabel, java.sql.RowId x) throws SQLException { throw new SQLFeatureNotSupportedException("updateRowId"); }
    public void updateNString(int columnIndex, String x) throws SQLException { throw new SQLFeatureNotSupportedException("updateNString"); }
    public void updateNString(String columnLabel, String x) throws SQLException { throw new SQLFeatureNotSupportedException("updateNString"); }
    public void updateNClob(int columnIndex, java.sql.NClob x) throws SQLException { throw new SQLFeatureNotSupportedException("updateNClob"); }
    public void updateNClob(String columnLabel, java.sql.NClob x) throws SQLException { throw new SQLFeatureNotSupportedException("updateNClob"); }
    public java.sql.SQLXML getSQLXML(int columnIndex) throws SQLException { throw new SQLFeatureNotSupportedException("getSQLXML"); }
    public java.sql.SQLXML getSQLXML(String columnLabel) throws SQLException { throw new SQLFeatureNotSupportedException("getSQLXML"); }
    public void updateSQLXML(int columnIndex, java.sql.SQLXML x) throws SQLException { throw new SQLFeatureNotSupportedException("updateSQLXML"); }
    public void updateSQLXML(String columnLabel, java.sql.SQLXML x) throws SQLException { throw new SQLFeatureNotSupportedException("updateSQLXML"); }
    /**
     * National-character reads are the same as plain string reads, Clob and byte array rules
     * included.
     */
    public String getNString(int columnIndex) throws SQLException { return getString(columnIndex); }
    public String getNString(String columnLabel) throws SQLException { return getString(findColumn(columnLabel)); }
    public Reader getNCharacterStream(int columnIndex) throws SQLException { String s = getString(columnIndex); return s == null ? null : new StringReader(s); }
    public Reader getNCharacterStream(String columnLabel) throws SQLException { String s = getString(findColumn(columnLabel)); return s == null ? null : new StringReader(s); }
    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException("updateNCharacterStream"); }
    public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException("updateNCharacterStream"); }
    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException("updateAsciiStream"); }
    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException("updateBinaryStream"); }
    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException("updateCharacterStream"); }
    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException("updateAsciiStream"); }
    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException("updateBinaryStream"); }
    public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException("updateCharacterStream"); }
    public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException("updateBlob"); }
    public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException { throw new SQLFeatureNotSupportedException("updateBlob"); }
    public void updateClob(int columnIndex, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException("updateClob"); }
    public void updateClob(String columnLabel, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException("updateClob"); }
    public void updateNClob(int columnIndex, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException("updateNClob"); }
    public void updateNClob(String columnLabel, Reader x, long length) throws SQLException { throw new SQLFeatureNotSupportedException("updateNClob"); }
    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException("updateNCharacterStream"); }
    public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException("updateNCharacterStream"); }
    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException("updateAsciiStream"); }
    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException("updateBinaryStream"); }
    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException("updateCharacterStream"); }
    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException("updateAsciiStream"); }
    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException("updateBinaryStream"); }
    public void updateCharacterStream(String columnLabel, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException("updateCharacterStream"); }
    public void updateBlob(int columnIndex, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException("updateBlob"); }
    public void updateBlob(String columnLabel, InputStream x) throws SQLException { throw new SQLFeatureNotSupportedException("updateBlob"); }
    public void updateClob(int columnIndex, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException("updateClob"); }
    public void updateClob(String columnLabel, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException("updateClob"); }
    public void updateNClob(int columnIndex, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException("updateNClob"); }
    public void updateNClob(String columnLabel, Reader x) throws SQLException { throw new SQLFeatureNotSupportedException("updateNClob"); }
    /**
     * Casts the getObject result, so a JBoolean column can be asked for as Boolean.class, while
     * asking Integer.class for a Long value throws ClassCastException; null casts to null.
     */
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException { return type.cast(getObject(columnIndex)); }
    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException { return type.cast(getObject(findColumn(columnLabel))); }
}
