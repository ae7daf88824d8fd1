/*
 * Copies every row of a DbBuffer into an in-memory CachedRowSet at construction, then serves the
 * ResultSet interface by passing each call to that row set. toObject turns each DbValue into the
 * JDBC object its class or SQL type calls for, so later getters convert from those objects rather
 * than from the buffer. The buffer is not read again after the constructor, and nothing written
 * through the update methods reaches it.
 */
package jet.ie;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

import jet.connect.DbArray;
import jet.connect.DbBinary;
import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;

/**
 * The rows of a data buffer of an old result set file as a read-only result set. The temp files
 * its values were read from are deleted on close.
 */
public class ResultSetAdapterDbBuffer implements ResultSet {
	private CachedRowSet rs;
	private ArrayList tempFiles;

	/**
	 * The list given is kept, not copied, and each entry is taken as the path of a file to delete
	 * on close.
	 */
	public ResultSetAdapterDbBuffer(DbBuffer buffer, ArrayList tempFiles) throws java.io.IOException {
		this.tempFiles = tempFiles;
		try {
			// Column names, types, precision, scale and nullability come from the buffer's
			// descriptors; JDBC columns are 1-based, hence i + 1.
			DbColDesc[] descs = buffer.getRecordModel().getColDescs();
			rs = RowSetProvider.newFactory().createCachedRowSet();
			RowSetMetaDataImpl md = new RowSetMetaDataImpl();
			// The count must be set before any column's properties, since RowSetMetaDataImpl
			// checks each column index against it.
			md.setColumnCount(descs.length);
			for (int i = 0; i < descs.length; i++) {
				md.setColumnName(i + 1, descs[i].getColName());
				// The label is set to the column name as well, so lookups by label and by name
				// find the same column.
				md.setColumnLabel(i + 1, descs[i].getColName());
				md.setColumnType(i + 1, descs[i].getSqlType());
				// RowSetMetaDataImpl rejects negative precision and scale, so values below zero
				// are stored as 0; a precision of -1 becomes 0.
				md.setPrecision(i + 1, Math.max(descs[i].getPrecision(), 0));
				md.setScale(i + 1, Math.max(descs[i].getScale(), 0));
				md.setNullable(i + 1, descs[i].getNullable());
			}
			// The metadata is in place before any insert, so the row set knows how many columns
			// each inserted row has.
			rs.setMetaData(md);
			// Every row is copied now, so memory grows with the buffer; a buffer with no rows
			// gives an empty result set whose first next returns false.
			long count = buffer.countRecords();
			// Rows are read by 0-based index: with a count of 3 the buffer gives rows 0, 1 and 2,
			// which become rows 1 to 3 here.
			for (int r = 0; r < count; r++) {
				DbValue[] row = buffer.getRow(r);
				// Values must be set on the insert row, which moveToInsertRow opens afresh for
				// each row, before insertRow adds it.
				rs.moveToInsertRow();
				for (int i = 0; i < descs.length; i++) {
					rs.updateObject(i + 1, toObject(row[i]));
				}
				rs.insertRow();
			}
			// Leaving the insert row and moving before the first row means a caller's first next
			// lands on row 1.
			rs.moveToCurrentRow();
			rs.beforeFirst();
		} catch (SQLException e) {
			// Callers see an IOException whose message is the SQL error's text; a
			// NumberFormatException from toObject is not caught and passes through as it is.
			throw new java.io.IOException(e.toString());
		}
	}

	/**
	 * Picks the JDBC object for one value: the class checks come first, so binary, array,
	 * timestamp and date/time values skip the type switch, and all other values are converted from
	 * their toString text by SQL type.
	 */
	private static Object toObject(DbValue v) {
		// A null reference and a null value both become SQL NULL, which getters later report
		// through wasNull.
		if (v == null || v.isNull()) {
			return null;
		}
		if (v instanceof DbBinary) {
			return ((DbBinary) v).get();
		}
		if (v instanceof DbArray) {
			return ((DbArray) v).getValue();
		}
		if (v instanceof DbTimestamp) {
			// The millisecond time gives the whole seconds and setNanos then replaces the
			// fractional second: 1500 ms with 500000000 nanos gives 1.5 seconds.
			Timestamp t = new Timestamp(((DbTimestamp) v).get());
			t.setNanos(((DbTimestamp) v).getNanos());
			return t;
		}
		if (v instanceof DbDateTime) {
			long t = ((DbDateTime) v).get();
			// TIME values become java.sql.Time and every other date/time value a java.sql.Date
			// built from the same milliseconds.
			return v.getSqlType() == Types.TIME ? (Object) new Time(t) : new Date(t);
		}
		switch (v.getSqlType()) {
		case Types.DECIMAL:
		case Types.NUMERIC:
			// Text such as "12.50" becomes a BigDecimal that keeps its scale of 2.
			return new BigDecimal(v.toString());
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.TINYINT:
			// SMALLINT and TINYINT also become Integer, not Short or Byte; text that is not a
			// plain integer makes valueOf throw NumberFormatException.
			return Integer.valueOf(v.toString());
		case Types.BIGINT:
			return Long.valueOf(v.toString());
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
			return Double.valueOf(v.toString());
		case Types.BIT:
		case Types.BOOLEAN:
			// Boolean.valueOf gives true only for "true" in any letter case; "1" or "yes" give
			// false.
			return Boolean.valueOf(v.toString());
		default:
			// Character columns and any type not listed keep the value's text.
			return v.toString();
		}
	}

	public void close() throws SQLException {
		// The row set is closed before the files are deleted; if its close throws, no file is
		// deleted and tempFiles stays set.
		rs.close();
		for (int i = 0; tempFiles != null && i < tempFiles.size(); i++) {
			// String.valueOf turns any entry, a String or a File, into a path; delete's result is
			// not checked, so a file that cannot be deleted stays without notice.
			new File(String.valueOf(tempFiles.get(i))).delete();
		}
		// Clearing the list makes a second close skip deletion, though it still closes the row set
		// again.
		tempFiles = null;
	}

	/**
	 * Typed getObject and the other getters convert from the objects toObject stored; the
	 * conversion rules are those of the CachedRowSet.
	 */
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException { return rs.getObject(columnIndex, type); }
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException { return rs.getObject(columnLabel, type); }
	public <T> T unwrap(Class<T> iface) throws SQLException { return rs.unwrap(iface); }
	/**
	 * All rows are in memory, so absolute, first, last, previous and relative move freely; rows
	 * are numbered from 1, as getRow reports.
	 */
	public boolean absolute(int row) throws SQLException { return rs.absolute(row); }
	public boolean first() throws SQLException { return rs.first(); }
	/**
	 * BIT and BOOLEAN columns hold Boolean objects, so getBoolean returns them as stored.
	 */
	public boolean getBoolean(int columnIndex) throws SQLException { return rs.getBoolean(columnIndex); }
	public boolean getBoolean(String columnLabel) throws SQLException { return rs.getBoolean(columnLabel); }
	public boolean isAfterLast() throws SQLException { return rs.isAfterLast(); }
	/**
	 * Right after the constructor isBeforeFirst is true whenever there is at least one row, and
	 * false for an empty buffer.
	 */
	public boolean isBeforeFirst() throws SQLException { return rs.isBeforeFirst(); }
	public boolean isClosed() throws SQLException { return rs.isClosed(); }
	public boolean isFirst() throws SQLException { return rs.isFirst(); }
	public boolean isLast() throws SQLException { return rs.isLast(); }
	public boolean last() throws SQLException { return rs.last(); }
	/**
	 * Advances over the rows copied at construction; it never reaches back to the DbBuffer.
	 */
	public boolean next() throws SQLException { return rs.next(); }
	public boolean previous() throws SQLException { return rs.previous(); }
	public boolean relative(int rows) throws SQLException { return rs.relative(rows); }
	public boolean rowDeleted() throws SQLException { return rs.rowDeleted(); }
	public boolean rowInserted() throws SQLException { return rs.rowInserted(); }
	public boolean rowUpdated() throws SQLException { return rs.rowUpdated(); }
	/**
	 * Reports whether the last getter read SQL NULL, as stored for null DbValues; getInt on such a
	 * value returns 0.
	 */
	public boolean wasNull() throws SQLException { return rs.wasNull(); }
	public boolean isWrapperFor(Class<?> iface) throws SQLException { return rs.isWrapperFor(iface); }
	/**
	 * Narrowing an Integer stored for a TINYINT or SMALLINT column to a byte or short is left to
	 * the row set.
	 */
	public byte getByte(int columnIndex) throws SQLException { return rs.getByte(columnIndex); }
	public byte getByte(String columnLabel) throws SQLException { return rs.getByte(columnLabel); }
	/**
	 * A binary column holds the array DbBinary.get returned, so getBytes gives that array's
	 * contents.
	 */
	public byte[] getBytes(int columnIndex) throws SQLException { return rs.getBytes(columnIndex); }
	public byte[] getBytes(String columnLabel) throws SQLException { return rs.getBytes(columnLabel); }
	/**
	 * REAL, FLOAT and DOUBLE columns all hold Double objects, so getFloat narrows a Double.
	 */
	public double getDouble(int columnIndex) throws SQLException { return rs.getDouble(columnIndex); }
	public double getDouble(String columnLabel) throws SQLException { return rs.getDouble(columnLabel); }
	public float getFloat(int columnIndex) throws SQLException { return rs.getFloat(columnIndex); }
	public float getFloat(String columnLabel) throws SQLException { return rs.getFloat(columnLabel); }
	/**
	 * Names and labels are the same text, so findColumn accepts either and gives a 1-based index.
	 */
	public int findColumn(String columnLabel) throws SQLException { return rs.findColumn(columnLabel); }
	public int getConcurrency() throws SQLException { return rs.getConcurrency(); }
	public int getFetchDirection() throws SQLException { return rs.getFetchDirection(); }
	public int getFetchSize() throws SQLException { return rs.getFetchSize(); }
	public int getHoldability() throws SQLException { return rs.getHoldability(); }
	public int getInt(int columnIndex) throws SQLException { return rs.getInt(columnIndex); }
	public int getInt(String columnLabel) throws SQLException { return rs.getInt(columnLabel); }
	/**
	 * 0 when the cursor is before the first row or after the last.
	 */
	public int getRow() throws SQLException { return rs.getRow(); }
	public int getType() throws SQLException { return rs.getType(); }
	/**
	 * Streams are built by the row set from the stored object; nothing is read from the DbBuffer.
	 */
	public InputStream getAsciiStream(int columnIndex) throws SQLException { return rs.getAsciiStream(columnIndex); }
	public InputStream getAsciiStream(String columnLabel) throws SQLException { return rs.getAsciiStream(columnLabel); }
	public InputStream getBinaryStream(int columnIndex) throws SQLException { return rs.getBinaryStream(columnIndex); }
	public InputStream getBinaryStream(String columnLabel) throws SQLException { return rs.getBinaryStream(columnLabel); }
	public InputStream getUnicodeStream(int columnIndex) throws SQLException { return rs.getUnicodeStream(columnIndex); }
	public InputStream getUnicodeStream(String columnLabel) throws SQLException { return rs.getUnicodeStream(columnLabel); }
	public Reader getCharacterStream(int columnIndex) throws SQLException { return rs.getCharacterStream(columnIndex); }
	public Reader getCharacterStream(String columnLabel) throws SQLException { return rs.getCharacterStream(columnLabel); }
	public Reader getNCharacterStream(int columnIndex) throws SQLException { return rs.getNCharacterStream(columnIndex); }
	public Reader getNCharacterStream(String columnLabel) throws SQLException { return rs.getNCharacterStream(columnLabel); }
	/**
	 * Returns the object toObject stored, for example an Integer for a SMALLINT column or a String
	 * for a character column.
	 */
	public Object getObject(int columnIndex) throws SQLException { return rs.getObject(columnIndex); }
	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException { return rs.getObject(columnIndex, map); }
	public Object getObject(String columnLabel) throws SQLException { return rs.getObject(columnLabel); }
	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException { return rs.getObject(columnLabel, map); }
	public String getCursorName() throws SQLException { return rs.getCursorName(); }
	public String getNString(int columnIndex) throws SQLException { return rs.getNString(columnIndex); }
	public String getNString(String columnLabel) throws SQLException { return rs.getNString(columnLabel); }
	/**
	 * A value stored as text comes back unchanged; other stored objects are converted by the row
	 * set.
	 */
	public String getString(int columnIndex) throws SQLException { return rs.getString(columnIndex); }
	public String getString(String columnLabel) throws SQLException { return rs.getString(columnLabel); }
	/**
	 * DECIMAL and NUMERIC columns hold BigDecimal values, with the scale parsed from their text.
	 */
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException { return rs.getBigDecimal(columnIndex); }
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException { return rs.getBigDecimal(columnIndex, scale); }
	public BigDecimal getBigDecimal(String columnLabel) throws SQLException { return rs.getBigDecimal(columnLabel); }
	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException { return rs.getBigDecimal(columnLabel, scale); }
	public URL getURL(int columnIndex) throws SQLException { return rs.getURL(columnIndex); }
	public URL getURL(String columnLabel) throws SQLException { return rs.getURL(columnLabel); }
	/**
	 * An array column holds whatever DbArray.getValue returned, so getArray's result depends on
	 * what the row set makes of that object.
	 */
	public Array getArray(int columnIndex) throws SQLException { return rs.getArray(columnIndex); }
	public Array getArray(String columnLabel) throws SQLException { return rs.getArray(columnLabel); }
	public Blob getBlob(int columnIndex) throws SQLException { return rs.getBlob(columnIndex); }
	public Blob getBlob(String columnLabel) throws SQLException { return rs.getBlob(columnLabel); }
	public Clob getClob(int columnIndex) throws SQLException { return rs.getClob(columnIndex); }
	public Clob getClob(String columnLabel) throws SQLException { return rs.getClob(columnLabel); }
	/**
	 * Date columns hold java.sql.Date values built from the DbDateTime milliseconds.
	 */
	public Date getDate(int columnIndex) throws SQLException { return rs.getDate(columnIndex); }
	public Date getDate(int columnIndex, Calendar cal) throws SQLException { return rs.getDate(columnIndex, cal); }
	public Date getDate(String columnLabel) throws SQLException { return rs.getDate(columnLabel); }
	public Date getDate(String columnLabel, Calendar cal) throws SQLException { return rs.getDate(columnLabel, cal); }
	public NClob getNClob(int columnIndex) throws SQLException { return rs.getNClob(columnIndex); }
	public NClob getNClob(String columnLabel) throws SQLException { return rs.getNClob(columnLabel); }
	public Ref getRef(int columnIndex) throws SQLException { return rs.getRef(columnIndex); }
	public Ref getRef(String columnLabel) throws SQLException { return rs.getRef(columnLabel); }
	/**
	 * Gives the metadata built in the constructor, with clamped precision and scale and each label
	 * equal to its name.
	 */
	public ResultSetMetaData getMetaData() throws SQLException { return rs.getMetaData(); }
	public RowId getRowId(int columnIndex) throws SQLException { return rs.getRowId(columnIndex); }
	public RowId getRowId(String columnLabel) throws SQLException { return rs.getRowId(columnLabel); }
	public SQLWarning getWarnings() throws SQLException { return rs.getWarnings(); }
	public SQLXML getSQLXML(int columnIndex) throws SQLException { return rs.getSQLXML(columnIndex); }
	public SQLXML getSQLXML(String columnLabel) throws SQLException { return rs.getSQLXML(columnLabel); }
	public Statement getStatement() throws SQLException { return rs.getStatement(); }
	/**
	 * TIME columns hold java.sql.Time values built from the DbDateTime milliseconds.
	 */
	public Time getTime(int columnIndex) throws SQLException { return rs.getTime(columnIndex); }
	public Time getTime(int columnIndex, Calendar cal) throws SQLException { return rs.getTime(columnIndex, cal); }
	public Time getTime(String columnLabel) throws SQLException { return rs.getTime(columnLabel); }
	public Time getTime(String columnLabel, Calendar cal) throws SQLException { return rs.getTime(columnLabel, cal); }
	/**
	 * Timestamps keep the nanoseconds the DbTimestamp carried.
	 */
	public Timestamp getTimestamp(int columnIndex) throws SQLException { return rs.getTimestamp(columnIndex); }
	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException { return rs.getTimestamp(columnIndex, cal); }
	public Timestamp getTimestamp(String columnLabel) throws SQLException { return rs.getTimestamp(columnLabel); }
	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException { return rs.getTimestamp(columnLabel, cal); }
	/**
	 * BIGINT columns hold Long objects.
	 */
	public long getLong(int columnIndex) throws SQLException { return rs.getLong(columnIndex); }
	public long getLong(String columnLabel) throws SQLException { return rs.getLong(columnLabel); }
	public short getShort(int columnIndex) throws SQLException { return rs.getShort(columnIndex); }
	public short getShort(String columnLabel) throws SQLException { return rs.getShort(columnLabel); }
	/**
	 * Cursor moves only; the row data does not change through them.
	 */
	public void afterLast() throws SQLException { rs.afterLast(); }
	public void beforeFirst() throws SQLException { rs.beforeFirst(); }
	/**
	 * cancelRowUpdates, deleteRow and insertRow act only on the in-memory rows; no change goes to
	 * the DbBuffer or the file it came from.
	 */
	public void cancelRowUpdates() throws SQLException { rs.cancelRowUpdates(); }
	public void clearWarnings() throws SQLException { rs.clearWarnings(); }
	public void deleteRow() throws SQLException { rs.deleteRow(); }
	public void insertRow() throws SQLException { rs.insertRow(); }
	public void moveToCurrentRow() throws SQLException { rs.moveToCurrentRow(); }
	/**
	 * Opens the row set's insert row, the same step the constructor takes for each copied row.
	 */
	public void moveToInsertRow() throws SQLException { rs.moveToInsertRow(); }
	public void refreshRow() throws SQLException { rs.refreshRow(); }
	public void setFetchDirection(int direction) throws SQLException { rs.setFetchDirection(direction); }
	public void setFetchSize(int rows) throws SQLException { rs.setFetchSize(rows); }
	/**
	 * Every update method changes only the copy held by the row set; nothing here writes it back,
	 * so the DbBuffer and its file keep their values.
	 */
	public void updateArray(int columnIndex, Array x) throws SQLException { rs.updateArray(columnIndex, x); }
	public void updateArray(String columnLabel, Array x) throws SQLException { rs.updateArray(columnLabel, x); }
	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException { rs.updateAsciiStream(columnIndex, x); }
	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException { rs.updateAsciiStream(columnIndex, x, length); }
	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException { rs.updateAsciiStream(columnIndex, x, length); }
	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException { rs.updateAsciiStream(columnLabel, x); }
	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException { rs.updateAsciiStream(columnLabel, x, length); }
	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException { rs.updateAsciiStream(columnLabel, x, length); }
	/**
	 * Updated values are stored as given and are not run through toObject.
	 */
	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException { rs.updateBigDecimal(columnIndex, x); }
	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException { rs.updateBigDecimal(columnLabel, x); }
	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException { rs.updateBinaryStream(columnIndex, x); }
	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException { rs.updateBinaryStream(columnIndex, x, length); }
	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException { rs.updateBinaryStream(columnIndex, x, length); }
	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException { rs.updateBinaryStream(columnLabel, x); }
	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException { rs.updateBinaryStream(columnLabel, x, length); }
	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException { rs.updateBinaryStream(columnLabel, x, length); }
	public void updateBlob(int columnIndex, InputStream x) throws SQLException { rs.updateBlob(columnIndex, x); }
	public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException { rs.updateBlob(columnIndex, x, length); }
	public void updateBlob(int columnIndex, Blob x) throws SQLException { rs.updateBlob(columnIndex, x); }
	public void updateBlob(String columnLabel, InputStream x) throws SQLException { rs.updateBlob(columnLabel, x); }
	public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException { rs.updateBlob(columnLabel, x, length); }
	public void updateBlob(String columnLabel, Blob x) throws SQLException { rs.updateBlob(columnLabel, x); }
	public void updateBoolean(int columnIndex, boolean x) throws SQLException { rs.updateBoolean(columnIndex, x); }
	public void updateBoolean(String columnLabel, boolean x) throws SQLException { rs.updateBoolean(columnLabel, x); }
	public void updateByte(int columnIndex, byte x) throws SQLException { rs.updateByte(columnIndex, x); }
	public void updateByte(String columnLabel, byte x) throws SQLException { rs.updateByte(columnLabel, x); }
	public void updateBytes(int columnIndex, byte[] x) throws SQLException { rs.updateBytes(columnIndex, x); }
	public void updateBytes(String columnLabel, byte[] x) throws SQLException { rs.updateBytes(columnLabel, x); }
	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException { rs.updateCharacterStream(columnIndex, x); }
	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException { rs.updateCharacterStream(columnIndex, x, length); }
	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException { rs.updateCharacterStream(columnIndex, x, length); }
	public void updateCharacterStream(String columnLabel, Reader x) throws SQLException { rs.updateCharacterStream(columnLabel, x); }
	public void updateCharacterStream(String columnLabel, Reader x, int length) throws SQLException { rs.updateCharacterStream(columnLabel, x, length); }
	public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException { rs.updateCharacterStream(columnLabel, x, length); }
	public void updateClob(int columnIndex, Reader x) throws SQLException { rs.updateClob(columnIndex, x); }
	public void updateClob(int columnIndex, Reader x, long length) throws SQLException { rs.updateClob(columnIndex, x, length); }
	public void updateClob(int columnIndex, Clob x) throws SQLException { rs.updateClob(columnIndex, x); }
	public void updateClob(String columnLabel, Reader x) throws SQLException { rs.updateClob(columnLabel, x); }
	public void updateClob(String columnLabel, Reader x, long length) throws SQLException { rs.updateClob(columnLabel, x, length); }
	public void updateClob(String columnLabel, Clob x) throws SQLException { rs.updateClob(columnLabel, x); }
	public void updateDate(int columnIndex, Date x) throws SQLException { rs.updateDate(columnIndex, x); }
	public void updateDate(String columnLabel, Date x) throws SQLException { rs.updateDate(columnLabel, x); }
	public void updateDouble(int columnIndex, double x) throws SQLException { rs.updateDouble(columnIndex, x); }
	public void updateDouble(String columnLabel, double x) throws SQLException { rs.updateDouble(columnLabel, x); }
	public void updateFloat(int columnIndex, float x) throws SQLException { rs.updateFloat(columnIndex, x); }
	public void updateFloat(String columnLabel, float x) throws SQLException { rs.updateFloat(columnLabel, x); }
	public void updateInt(int columnIndex, int x) throws SQLException { rs.updateInt(columnIndex, x); }
	public void updateInt(String columnLabel, int x) throws SQLException { rs.updateInt(columnLabel, x); }
	public void updateLong(int columnIndex, long x) throws SQLException { rs.updateLong(columnIndex, x); }
	public void updateLong(String columnLabel, long x) throws SQLException { rs.updateLong(columnLabel, x); }
	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException { rs.updateNCharacterStream(columnIndex, x); }
	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException { rs.updateNCharacterStream(columnIndex, x, length); }
	public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException { rs.updateNCharacterStream(columnLabel, x); }
	public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException { rs.updateNCharacterStream(columnLabel, x, length); }
	public void updateNClob(int columnIndex, Reader x) throws SQLException { rs.updateNClob(columnIndex, x); }
	public void updateNClob(int columnIndex, Reader x, long length) throws SQLException { rs.updateNClob(columnIndex, x, length); }
	public void updateNClob(int columnIndex, NClob x) throws SQLException { rs.updateNClob(columnIndex, x); }
	public void updateNClob(String columnLabel, Reader x) throws SQLException { rs.updateNClob(columnLabel, x); }
	public void updateNClob(String columnLabel, Reader x, long length) throws SQLException { rs.updateNClob(columnLabel, x, length); }
	public void updateNClob(String columnLabel, NClob x) throws SQLException { rs.updateNClob(columnLabel, x); }
	public void updateNString(int columnIndex, String x) throws SQLException { rs.updateNString(columnIndex, x); }
	public void updateNString(String columnLabel, String x) throws SQLException { rs.updateNString(columnLabel, x); }
	/**
	 * Sets SQL NULL in the copy, matching what toObject stores for a null DbValue.
	 */
	public void updateNull(int columnIndex) throws SQLException { rs.updateNull(columnIndex); }
	public void updateNull(String columnLabel) throws SQLException { rs.updateNull(columnLabel); }
	/**
	 * The same method the constructor uses to fill each inserted row.
	 */
	public void updateObject(int columnIndex, Object x) throws SQLException { rs.updateObject(columnIndex, x); }
	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException { rs.updateObject(columnIndex, x, scaleOrLength); }
	public void updateObject(String columnLabel, Object x) throws SQLException { rs.updateObject(columnLabel, x); }
	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException { rs.updateObject(columnLabel, x, scaleOrLength); }
	public void updateRef(int columnIndex, Ref x) throws SQLException { rs.updateRef(columnIndex, x); }
	public void updateRef(String columnLabel, Ref x) throws SQLException { rs.updateRef(columnLabel, x); }
	/**
	 * Commits column updates to the current row of the in-memory copy only.
	 */
	public void updateRow() throws SQLException { rs.updateRow(); }
	public void updateRowId(int columnIndex, RowId x) throws SQLException { rs.updateRowId(columnIndex, x); }
	public void updateRowId(String columnLabel, RowId x) throws SQLException { rs.updateRowId(columnLabel, x); }
	public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException { rs.updateSQLXML(columnIndex, x); }
	public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException { rs.updateSQLXML(columnLabel, x); }
	public void updateShort(int columnIndex, short x) throws SQLException { rs.updateShort(columnIndex, x); }
	public void updateShort(String columnLabel, short x) throws SQLException { rs.updateShort(columnLabel, x); }
	public void updateString(int columnIndex, String x) throws SQLException { rs.updateString(columnIndex, x); }
	public void updateString(String columnLabel, String x) throws SQLException { rs.updateString(columnLabel, x); }
	public void updateTime(int columnIndex, Time x) throws SQLException { rs.updateTime(columnIndex, x); }
	public void updateTime(String columnLabel, Time x) throws SQLException { rs.updateTime(columnLabel, x); }
	/**
	 * Like the other updates, passes the column index or label unchanged to the row set.
	 */
	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException { rs.updateTimestamp(columnIndex, x); }
	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException { rs.updateTimestamp(columnLabel, x); }
}
