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
    protected JRelationMetaData relationMetaData;
    protected ARelation relation;
    private boolean lastNull;
    private boolean closed;
    private int fetchSize;

    protected ResultSetAdapterRelationData() {
    }

    public ResultSetAdapterRelationData(IRelationData relationData) throws DSException {
        init(relationData);
    }

    protected void init(IRelationData relationData) throws DSException {
        relationMetaData = relationData.getMetaData();
        relation = relationData.createRelation();
    }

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

    private boolean move(long row) throws SQLException {
        try {
            return relation.absolute(row);
        } catch (DSException e) {
            throw new SQLException(e.getMessage(), e);
        }
    }

    public boolean next() throws SQLException { return move(relation.getPosition() + 1); }
    public boolean previous() throws SQLException { return move(relation.getPosition() - 1); }
    public boolean absolute(int row) throws SQLException { return move(row); }
    public boolean relative(int rows) throws SQLException { return move(relation.getPosition() + rows); }
    public boolean first() throws SQLException { return move(1); }
    public void beforeFirst() throws SQLException { move(0); }
    public boolean isBeforeFirst() throws SQLException { return relation.getPosition() == 0; }
    public boolean isFirst() throws SQLException { return relation.getPosition() == 1; }
    public int getRow() throws SQLException { return (int) relation.getPosition(); }
    public boolean isAfterLast() throws SQLException {
        return relation.getPosition() > 0 && relation.getPosition() > relation.relationData.getRecordCount();
    }
    public boolean wasNull() throws SQLException { return lastNull; }
    public boolean isClosed() throws SQLException { return closed; }
    public void close() throws SQLException { closed = true; }
    public SQLWarning getWarnings() throws SQLException { return null; }
    public void clearWarnings() throws SQLException { }
    public Statement getStatement() throws SQLException { return null; }
    public int getType() throws SQLException { return TYPE_SCROLL_INSENSITIVE; }
    public int getConcurrency() throws SQLException { return CONCUR_READ_ONLY; }
    public int getHoldability() throws SQLException { return HOLD_CURSORS_OVER_COMMIT; }
    public int getFetchDirection() throws SQLException { return FETCH_FORWARD; }
    public void setFetchDirection(int direction) throws SQLException {
        if (direction != FETCH_FORWARD) throw new SQLFeatureNotSupportedException("setFetchDirection");
    }
    public int getFetchSize() throws SQLException { return fetchSize; }
    public void setFetchSize(int rows) throws SQLException { fetchSize = rows; }
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this)) return iface.cast(this);
        throw new SQLException(iface.getName());
    }
    public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface.isInstance(this); }

    public int findColumn(String colName) throws SQLException {
        try {
            return relationMetaData.findColumn(colName);
        } catch (DSException e) {
            throw new SQLException(colName, e);
        }
    }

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

    public java.sql.NClob getNClob(int a0) throws SQLException { throw new SQLFeatureNotSupportedException("getNClob"); }
    public java.sql.NClob getNClob(String a0) throws SQLException { throw new SQLFeatureNotSupportedException("getNClob"); }
    public String getString(int a0) throws SQLException { Object v = value(a0); return v == null ? null : v instanceof Clob ? ((Clob) v).getSubString(1, (int) ((Clob) v).length()) : v instanceof byte[] ? new String((byte[]) v) : v.toString(); }
    public boolean getBoolean(int a0) throws SQLException { Object v = value(a0); return v == null ? false : v instanceof JBoolean ? ((JBoolean) v).booleanValue() : v instanceof Number ? ((Number) v).doubleValue() != 0 : Boolean.valueOf(v.toString().trim()).booleanValue(); }
    public byte getByte(int a0) throws SQLException { return (byte) number(a0).longValue(); }
    public short getShort(int a0) throws SQLException { return (short) number(a0).longValue(); }
    public int getInt(int a0) throws SQLException { return (int) number(a0).longValue(); }
    public long getLong(int a0) throws SQLException { return number(a0).longValue(); }
    public float getFloat(int a0) throws SQLException { return number(a0).floatValue(); }
    public double getDouble(int a0) throws SQLException { return number(a0).doubleValue(); }
    public BigDecimal getBigDecimal(int a0, int a1) throws SQLException { BigDecimal v = getBigDecimal(a0); return v == null ? null : v.setScale(a1, java.math.RoundingMode.HALF_UP); }
    public byte[] getBytes(int a0) throws SQLException { Object v = value(a0); return v == null ? null : v instanceof Blob ? ((Blob) v).getBytes(1, (int) ((Blob) v).length()) : v instanceof byte[] ? (byte[]) v : v.toString().getBytes(); }
    public java.sql.Date getDate(int a0) throws SQLException { java.util.Date d = date(a0); return d == null ? null : new java.sql.Date(d.getTime()); }
    public java.sql.Time getTime(int a0) throws SQLException { java.util.Date d = date(a0); return d == null ? null : new java.sql.Time(d.getTime()); }
    public java.sql.Timestamp getTimestamp(int a0) throws SQLException { java.util.Date d = date(a0); return d == null ? null : new java.sql.Timestamp(d.getTime()); }
    public InputStream getAsciiStream(int a0) throws SQLException { byte[] b = getBytes(a0); return b == null ? null : new ByteArrayInputStream(b); }
    public InputStream getUnicodeStream(int a0) throws SQLException { throw new SQLFeatureNotSupportedException("getUnicodeStream"); }
    public InputStream getBinaryStream(int a0) throws SQLException { byte[] b = getBytes(a0); return b == null ? null : new ByteArrayInputStream(b); }
    public String getString(String a0) throws SQLException { Object v = value(findColumn(a0)); return v == null ? null : v instanceof Clob ? ((Clob) v).getSubString(1, (int) ((Clob) v).length()) : v instanceof byte[] ? new String((byte[]) v) : v.toString(); }
    public boolean getBoolean(String a0) throws SQLException { Object v = value(findColumn(a0)); return v == null ? false : v instanceof JBoolean ? ((JBoolean) v).booleanValue() : v instanceof Number ? ((Number) v).doubleValue() != 0 : Boolean.valueOf(v.toString().trim()).booleanValue(); }
    public byte getByte(String a0) throws SQLException { return (byte) number(findColumn(a0)).longValue(); }
    public short getShort(String a0) throws SQLException { return (short) number(findColumn(a0)).longValue(); }
    public int getInt(String a0) throws SQLException { return (int) number(findColumn(a0)).longValue(); }
    public long getLong(String a0) throws SQLException { return number(findColumn(a0)).longValue(); }
    public float getFloat(String a0) throws SQLException { return number(findColumn(a0)).floatValue(); }
    public double getDouble(String a0) throws SQLException { return number(findColumn(a0)).doubleValue(); }
    public BigDecimal getBigDecimal(String a0, int a1) throws SQLException { BigDecimal v = getBigDecimal(findColumn(a0)); return v == null ? null : v.setScale(a1, java.math.RoundingMode.HALF_UP); }
    public byte[] getBytes(String a0) throws SQLException { Object v = value(findColumn(a0)); return v == null ? null : v instanceof Blob ? ((Blob) v).getBytes(1, (int) ((Blob) v).length()) : v instanceof byte[] ? (byte[]) v : v.toString().getBytes(); }
    public java.sql.Date getDate(String a0) throws SQLException { java.util.Date d = date(findColumn(a0)); return d == null ? null : new java.sql.Date(d.getTime()); }
    public java.sql.Time getTime(String a0) throws SQLException { java.util.Date d = date(findColumn(a0)); return d == null ? null : new java.sql.Time(d.getTime()); }
    public java.sql.Timestamp getTimestamp(String a0) throws SQLException { java.util.Date d = date(findColumn(a0)); return d == null ? null : new java.sql.Timestamp(d.getTime()); }
    public InputStream getAsciiStream(String a0) throws SQLException { byte[] b = getBytes(findColumn(a0)); return b == null ? null : new ByteArrayInputStream(b); }
    public InputStream getUnicodeStream(String a0) throws SQLException { throw new SQLFeatureNotSupportedException("getUnicodeStream"); }
    public InputStream getBinaryStream(String a0) throws SQLException { byte[] b = getBytes(findColumn(a0)); return b == null ? null : new ByteArrayInputStream(b); }
    public String getCursorName() throws SQLException { throw new SQLFeatureNotSupportedException("getCursorName"); }
    public Object getObject(int a0) throws SQLException { Object v = value(a0); return v instanceof JBoolean ? Boolean.valueOf(((JBoolean) v).booleanValue()) : v instanceof Blob ? new SerialBlob(getBytes(a0)) : v instanceof Clob ? new SerialClob(getString(a0).toCharArray()) : v; }
    public Object getObject(String a0) throws SQLException { Object v = value(findColumn(a0)); return v instanceof JBoolean ? Boolean.valueOf(((JBoolean) v).booleanValue()) : v instanceof Blob ? new SerialBlob(getBytes(findColumn(a0))) : v instanceof Clob ? new SerialClob(getString(findColumn(a0)).toCharArray()) : v; }
    public Reader getCharacterStream(int a0) throws SQLException { String s = getString(a0); return s == null ? null : new StringReader(s); }
    public Reader getCharacterStream(String a0) throws SQLException { String s = getString(findColumn(a0)); return s == null ? null : new StringReader(s); }
    public BigDecimal getBigDecimal(int a0) throws SQLException { Object v = value(a0); return v == null ? null : v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString().trim()); }
    public BigDecimal getBigDecimal(String a0) throws SQLException { Object v = value(findColumn(a0)); return v == null ? null : v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString().trim()); }
    public boolean isLast() throws SQLException { throw new SQLFeatureNotSupportedException("isLast"); }
    public void afterLast() throws SQLException { throw new SQLFeatureNotSupportedException("afterLast"); }
    public boolean last() throws SQLException { throw new SQLFeatureNotSupportedException("last"); }
    public boolean rowUpdated() throws SQLException { throw new SQLFeatureNotSupportedException("rowUpdated"); }
    public boolean rowInserted() throws SQLException { throw new SQLFeatureNotSupportedException("rowInserted"); }
    public boolean rowDeleted() throws SQLException { throw new SQLFeatureNotSupportedException("rowDeleted"); }
    public void updateNull(int a0) throws SQLException { throw new SQLFeatureNotSupportedException("updateNull"); }
    public void updateBoolean(int a0, boolean a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateBoolean"); }
    public void updateByte(int a0, byte a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateByte"); }
    public void updateShort(int a0, short a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateShort"); }
    public void updateInt(int a0, int a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateInt"); }
    public void updateLong(int a0, long a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateLong"); }
    public void updateFloat(int a0, float a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateFloat"); }
    public void updateDouble(int a0, double a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateDouble"); }
    public void updateBigDecimal(int a0, BigDecimal a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateBigDecimal"); }
    public void updateString(int a0, String a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateString"); }
    public void updateBytes(int a0, byte[] a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateBytes"); }
    public void updateDate(int a0, java.sql.Date a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateDate"); }
    public void updateTime(int a0, java.sql.Time a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateTime"); }
    public void updateTimestamp(int a0, java.sql.Timestamp a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateTimestamp"); }
    public void updateAsciiStream(int a0, InputStream a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException("updateAsciiStream"); }
    public void updateBinaryStream(int a0, InputStream a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException("updateBinaryStream"); }
    public void updateCharacterStream(int a0, Reader a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException("updateCharacterStream"); }
    public void updateObject(int a0, Object a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException("updateObject"); }
    public void updateObject(int a0, Object a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateObject"); }
    public void updateNull(String a0) throws SQLException { throw new SQLFeatureNotSupportedException("updateNull"); }
    public void updateBoolean(String a0, boolean a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateBoolean"); }
    public void updateByte(String a0, byte a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateByte"); }
    public void updateShort(String a0, short a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateShort"); }
    public void updateInt(String a0, int a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateInt"); }
    public void updateLong(String a0, long a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateLong"); }
    public void updateFloat(String a0, float a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateFloat"); }
    public void updateDouble(String a0, double a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateDouble"); }
    public void updateBigDecimal(String a0, BigDecimal a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateBigDecimal"); }
    public void updateString(String a0, String a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateString"); }
    public void updateBytes(String a0, byte[] a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateBytes"); }
    public void updateDate(String a0, java.sql.Date a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateDate"); }
    public void updateTime(String a0, java.sql.Time a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateTime"); }
    public void updateTimestamp(String a0, java.sql.Timestamp a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateTimestamp"); }
    public void updateAsciiStream(String a0, InputStream a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException("updateAsciiStream"); }
    public void updateBinaryStream(String a0, InputStream a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException("updateBinaryStream"); }
    public void updateCharacterStream(String a0, Reader a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException("updateCharacterStream"); }
    public void updateObject(String a0, Object a1, int a2) throws SQLException { throw new SQLFeatureNotSupportedException("updateObject"); }
    public void updateObject(String a0, Object a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateObject"); }
    public void insertRow() throws SQLException { throw new SQLFeatureNotSupportedException("insertRow"); }
    public void updateRow() throws SQLException { throw new SQLFeatureNotSupportedException("updateRow"); }
    public void deleteRow() throws SQLException { throw new SQLFeatureNotSupportedException("deleteRow"); }
    public void refreshRow() throws SQLException { throw new SQLFeatureNotSupportedException("refreshRow"); }
    public void cancelRowUpdates() throws SQLException { throw new SQLFeatureNotSupportedException("cancelRowUpdates"); }
    public void moveToInsertRow() throws SQLException { throw new SQLFeatureNotSupportedException("moveToInsertRow"); }
    public void moveToCurrentRow() throws SQLException { throw new SQLFeatureNotSupportedException("moveToCurrentRow"); }
    public Object getObject(int a0, Map<String, Class<?>> a1) throws SQLException { return getObject(a0); }
    public java.sql.Ref getRef(int a0) throws SQLException { throw new SQLFeatureNotSupportedException("getRef"); }
    public java.sql.Blob getBlob(int a0) throws SQLException { byte[] b = getBytes(a0); return b == null ? null : new SerialBlob(b); }
    public java.sql.Clob getClob(int a0) throws SQLException { String s = getString(a0); return s == null ? null : new SerialClob(s.toCharArray()); }
    public java.sql.Array getArray(int a0) throws SQLException { return (java.sql.Array) value(a0); }
    public Object getObject(String a0, Map<String, Class<?>> a1) throws SQLException { return getObject(findColumn(a0)); }
    public java.sql.Ref getRef(String a0) throws SQLException { throw new SQLFeatureNotSupportedException("getRef"); }
    public java.sql.Blob getBlob(String a0) throws SQLException { byte[] b = getBytes(findColumn(a0)); return b == null ? null : new SerialBlob(b); }
    public java.sql.Clob getClob(String a0) throws SQLException { String s = getString(findColumn(a0)); return s == null ? null : new SerialClob(s.toCharArray()); }
    public java.sql.Array getArray(String a0) throws SQLException { return (java.sql.Array) value(findColumn(a0)); }
    public java.sql.Date getDate(int a0, Calendar a1) throws SQLException { java.util.Date d = date(a0); return d == null ? null : new java.sql.Date(d.getTime()); }
    public java.sql.Date getDate(String a0, Calendar a1) throws SQLException { java.util.Date d = date(findColumn(a0)); return d == null ? null : new java.sql.Date(d.getTime()); }
    public java.sql.Time getTime(int a0, Calendar a1) throws SQLException { java.util.Date d = date(a0); return d == null ? null : new java.sql.Time(d.getTime()); }
    public java.sql.Time getTime(String a0, Calendar a1) throws SQLException { java.util.Date d = date(findColumn(a0)); return d == null ? null : new java.sql.Time(d.getTime()); }
    public java.sql.Timestamp getTimestamp(int a0, Calendar a1) throws SQLException { java.util.Date d = date(a0); return d == null ? null : new java.sql.Timestamp(d.getTime()); }
    public java.sql.Timestamp getTimestamp(String a0, Calendar a1) throws SQLException { java.util.Date d = date(findColumn(a0)); return d == null ? null : new java.sql.Timestamp(d.getTime()); }
    public URL getURL(int a0) throws SQLException { throw new SQLFeatureNotSupportedException("getURL"); }
    public URL getURL(String a0) throws SQLException { throw new SQLFeatureNotSupportedException("getURL"); }
    public void updateRef(int a0, java.sql.Ref a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateRef"); }
    public void updateRef(String a0, java.sql.Ref a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateRef"); }
    public void updateBlob(int a0, java.sql.Blob a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateBlob"); }
    public void updateBlob(String a0, java.sql.Blob a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateBlob"); }
    public void updateClob(int a0, java.sql.Clob a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateClob"); }
    public void updateClob(String a0, java.sql.Clob a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateClob"); }
    public void updateArray(int a0, java.sql.Array a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateArray"); }
    public void updateArray(String a0, java.sql.Array a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateArray"); }
    public java.sql.RowId getRowId(int a0) throws SQLException { throw new SQLFeatureNotSupportedException("getRowId"); }
    public java.sql.RowId getRowId(String a0) throws SQLException { throw new SQLFeatureNotSupportedException("getRowId"); }
    public void updateRowId(int a0, java.sql.RowId a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateRowId"); }
    public void updateRowId(String a0, java.sql.RowId a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateRowId"); }
    public void updateNString(int a0, String a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateNString"); }
    public void updateNString(String a0, String a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateNString"); }
    public void updateNClob(int a0, java.sql.NClob a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateNClob"); }
    public void updateNClob(String a0, java.sql.NClob a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateNClob"); }
    public java.sql.SQLXML getSQLXML(int a0) throws SQLException { throw new SQLFeatureNotSupportedException("getSQLXML"); }
    public java.sql.SQLXML getSQLXML(String a0) throws SQLException { throw new SQLFeatureNotSupportedException("getSQLXML"); }
    public void updateSQLXML(int a0, java.sql.SQLXML a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateSQLXML"); }
    public void updateSQLXML(String a0, java.sql.SQLXML a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateSQLXML"); }
    public String getNString(int a0) throws SQLException { return getString(a0); }
    public String getNString(String a0) throws SQLException { return getString(findColumn(a0)); }
    public Reader getNCharacterStream(int a0) throws SQLException { String s = getString(a0); return s == null ? null : new StringReader(s); }
    public Reader getNCharacterStream(String a0) throws SQLException { String s = getString(findColumn(a0)); return s == null ? null : new StringReader(s); }
    public void updateNCharacterStream(int a0, Reader a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException("updateNCharacterStream"); }
    public void updateNCharacterStream(String a0, Reader a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException("updateNCharacterStream"); }
    public void updateAsciiStream(int a0, InputStream a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException("updateAsciiStream"); }
    public void updateBinaryStream(int a0, InputStream a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException("updateBinaryStream"); }
    public void updateCharacterStream(int a0, Reader a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException("updateCharacterStream"); }
    public void updateAsciiStream(String a0, InputStream a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException("updateAsciiStream"); }
    public void updateBinaryStream(String a0, InputStream a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException("updateBinaryStream"); }
    public void updateCharacterStream(String a0, Reader a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException("updateCharacterStream"); }
    public void updateBlob(int a0, InputStream a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException("updateBlob"); }
    public void updateBlob(String a0, InputStream a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException("updateBlob"); }
    public void updateClob(int a0, Reader a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException("updateClob"); }
    public void updateClob(String a0, Reader a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException("updateClob"); }
    public void updateNClob(int a0, Reader a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException("updateNClob"); }
    public void updateNClob(String a0, Reader a1, long a2) throws SQLException { throw new SQLFeatureNotSupportedException("updateNClob"); }
    public void updateNCharacterStream(int a0, Reader a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateNCharacterStream"); }
    public void updateNCharacterStream(String a0, Reader a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateNCharacterStream"); }
    public void updateAsciiStream(int a0, InputStream a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateAsciiStream"); }
    public void updateBinaryStream(int a0, InputStream a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateBinaryStream"); }
    public void updateCharacterStream(int a0, Reader a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateCharacterStream"); }
    public void updateAsciiStream(String a0, InputStream a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateAsciiStream"); }
    public void updateBinaryStream(String a0, InputStream a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateBinaryStream"); }
    public void updateCharacterStream(String a0, Reader a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateCharacterStream"); }
    public void updateBlob(int a0, InputStream a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateBlob"); }
    public void updateBlob(String a0, InputStream a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateBlob"); }
    public void updateClob(int a0, Reader a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateClob"); }
    public void updateClob(String a0, Reader a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateClob"); }
    public void updateNClob(int a0, Reader a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateNClob"); }
    public void updateNClob(String a0, Reader a1) throws SQLException { throw new SQLFeatureNotSupportedException("updateNClob"); }
    public <T> T getObject(int a0, Class<T> a1) throws SQLException { return a1.cast(getObject(a0)); }
    public <T> T getObject(String a0, Class<T> a1) throws SQLException { return a1.cast(getObject(findColumn(a0))); }
}
