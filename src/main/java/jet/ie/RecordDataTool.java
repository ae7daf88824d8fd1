package jet.ie;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;
import com.mirevo.util.JRLog;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbBuffer;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine8.util.dataswap.ArrayTool;

public class RecordDataTool {
	private static final int MAX_BYTE_VALUE = 0xFF;
	
	private static final long LONG_BYTE_MASK = 0xFF;
	
	private static final int INITIAL_READ_CAPACITY = 8192;
	
	/**
	 * current record size in datatool
	 */
	private int recordSize = 0;
	
	private int currentColumn = 0;

	private final int columnCount;
	private final int headerSize;
	
	private byte[] recordData = null;
	private boolean nullFlag = false;
	private int dataLength = 0;
	private int[] columnTypes = null;
	private int[] columnLengths = null;
	private int bufferSize = 0;
	
	
	/**
	 * constructor
	 * 
	 * @param modelInfo RecordModelInfo instance.
	 */
	public RecordDataTool(RecordModelInfo modelInfo) {
		this.columnCount = modelInfo.getColDescs().length;
		this.headerSize = columnCount << 2;
		recordSize = headerSize; // header size
		this.columnTypes = new int[columnCount+1];
		this.columnLengths = new int[columnCount+1];
		for ( int i=1; i<=columnCount; i++) {
			DbColDesc colDesc = modelInfo.getColDesc(i-1);
			
			this.columnTypes[i] = Types.sqlTypeToType(colDesc.getSqlType());
			this.columnLengths[i] = columnLengthFor(colDesc.isReadOnly(), columnTypes[i]);
			
			// The starting capacity is each column's swap length plus 4. ensureCapacity grows the
			// buffer later if values are larger.
			this.bufferSize += Types.swapDataLength(columnTypes[i])+4;
		}
		this.recordData = new byte[bufferSize];
	}
	
	/**
	 * Read-only columns get no reserved space when written as null.
	 */
	private int columnLengthFor(boolean isReadOnly, int dataType) {
		// for readonly column
		if (isReadOnly) {
			return 0;
		}
		
		// for column
		return Types.dataLength(dataType);
	}
	
	/**
	 *  get record data byte array.
	 * @return record
	 */
	public byte[] getRecordData() {
		return recordData;
	}
	
	/**
	 * return record size
	 * @return record size
	 */
	public int getRecordSize() {
		return this.recordSize;
	}
	
	/**
	 * reset buffer size
	 * @param length
	 */
	public void resetRecordSize(int length) {
		this.recordData = new byte[length];
	}
	
	/**
	 * set data length
	 * @param size data length
	 */
	public void setDataLength(int size) {
		dataLength = size;
		reset();
	}
	
	/**
	 * set record data
	 * @param record record data
	 */
	public void setRecord(byte[] record) {
		if ( recordData.length < record.length ) {
			byte[] newRec = new byte[record.length];
			recordData = newRec;
		}
		System.arraycopy(record, 0, recordData, 0, record.length);
	}
	
	/**
	 * store a byte value
	 * 
	 * @param value byte value
	 */
	public void putByte(byte value) {
		ensureCapacity(1);
		writeColumnOffset(currentColumn++, recordSize);
		writeTypeByte(-6);
		recordData[recordSize++] = value;
		return;
	}
	
	/**
	 * Get a byte value of the specified column.
	 * If the value is null, return 0.
	 * 
	 * @param colIndex column index
	 * @return byte value
	 */
	public byte getByte(int colIndex) {
		return readByteColumn(-6, colIndex);
	}
	
	/**
	 * Index pos is the type byte, so the value starts at pos+1.
	 */
	private byte readByteColumn(int type, int colIndex) {
		checkColumnType(type, colIndex);
		int pos = readColumnOffset(colIndex);
		
		nullFlag = isColumnNull(colIndex);
		if (nullFlag) {
			return 0;
		}
		return recordData[pos + 1]; // pass type byte
	}
	
	/**
	 * store a boolean value
	 * 
	 * @param value boolean value
	 */
	public void putBoolean(boolean value) {
		ensureCapacity(1);
		writeColumnOffset(currentColumn++, recordSize);
		writeTypeByte(-7);
		recordData[recordSize++] = (value ? (byte)1 : (byte)0);
		return;
	}
	
	/**
	 * Get a boolean value of the specified column.
	 * If the value is null, return false.
	 * 
	 * @param colIndex column index
	 * @return boolean value
	 */	
	public boolean getBoolean(int colIndex) {
		// Only a stored 1 reads as true. A null also reads as false.
		return readByteColumn(-7, colIndex) == 1 ? true : false;
	}
	
	/**
	 * Store a short value.The value in the storage is two bytes long.
	 * 
	 * @param value short value
	 */
	public void putShort(short value) {
		ensureCapacity(2);
		writeColumnOffset(currentColumn++, recordSize);
		writeTypeByte(5);
		recordData[recordSize++] = (byte)value;
		recordData[recordSize++] = (byte)(value >> 8);
		return;
	}
	
	/**
	 * Get a short value of the specified column.
	 * If the value is null, return 0.
	 * 
	 * @param colIndex column index
	 * @return short value
	 */	
	public short getShort(int colIndex) {
		checkColumnType(5, colIndex);

		int pos = readColumnOffset(colIndex);
		
		nullFlag = isColumnNull(colIndex);
		if (nullFlag) {
			return 0;
		}
		// Rebuilds the little-endian value. The high byte keeps its sign, and the low byte is
		// masked so it doesn't sign-extend.
		return (short)(recordData[pos + 2] << 8 | (recordData[pos + 1] & 0xFF));
	}
	
	/**
	 * Store a integer value.The value in the storage is 4 bytes long.
	 * 
	 * @param value integer value
	 */
	public void putInt(int value) {
		ensureCapacity(4);
		writeColumnOffset(currentColumn++, recordSize);
		writeTypeByte(4);
		recordData[recordSize++] = (byte)value;
		recordData[recordSize++] = (byte)(value >> 8);
		recordData[recordSize++] = (byte)(value >> 16);
		recordData[recordSize++] = (byte)(value >> 24);
		return;
	}
	
	/**
	 * Get a integer value of the specified column.
	 * If the value is null, return 0.
	 * 
	 * @param colIndex column index
	 * @return integer value
	 */	
	public int getInt(int colIndex) {
		checkColumnType(4, colIndex);
		
		int pos = readColumnOffset(colIndex);
		nullFlag = isColumnNull(colIndex);
		if (nullFlag) {
			return 0;
		}
		return recordData[pos + 4] << 24 | (recordData[pos + 3] & 0xFF) << 16 |
				(recordData[pos + 2] & 0xFF) << 8 | (recordData[pos + 1] & 0xFF);
	}

	/**
	 * Store a float value.The value in the storage is 4 bytes long.
	 * 
	 * @param value float value
	 */
	public void putFloat(float value) {
		ensureCapacity(4);
		writeColumnOffset(currentColumn++, recordSize);
		writeTypeByte(6);

		int iValue = Float.floatToIntBits(value);
		recordData[recordSize++] = (byte)iValue;
		recordData[recordSize++] = (byte)(iValue >> 8);
		recordData[recordSize++] = (byte)(iValue >> 16);
		recordData[recordSize++] = (byte)(iValue >> 24);
		return;
	}
	
	/**
	 * Get a float value of the specified column.
	 * If the value is null, return 0.
	 * 
	 * @param colIndex column index
	 * @return float value
	 */	
	public float getFloat(int colIndex) {
		checkColumnType(6, colIndex);
		nullFlag = isColumnNull(colIndex);
		if (nullFlag) {
			return 0;
		}
		int pos = readColumnOffset(colIndex);

		int iValue = recordData[pos + 4] << 24 | (recordData[pos + 3] & 0xFF) << 16 |
		             (recordData[pos + 2] & 0xFF) << 8 | (recordData[pos + 1] & 0xFF);

		return Float.intBitsToFloat(iValue);
	}

	/**
	 * Store a long value.The value in the storage is 8 bytes long.
	 * 
	 * @param value long value
	 */
	public void putLong(long value) {
		ensureCapacity(8);
		writeColumnOffset(currentColumn++, recordSize);
		writeTypeByte(-5);
		recordData[recordSize++] = (byte)value;
		recordData[recordSize++] = (byte)(value >> 8);
		recordData[recordSize++] = (byte)(value >> 16);
		recordData[recordSize++] = (byte)(value >> 24);
		
		recordData[recordSize++] = (byte)(value >> 32);
		recordData[recordSize++] = (byte)(value >> 40);
		recordData[recordSize++] = (byte)(value >> 48);
		recordData[recordSize++] = (byte)(value >> 56);
		return;
	}
	
	/**
	 * Store a long value with a specified data type.
	 * 
	 * @param value long value
	 * @param dataType data type
	 */	
	private final void writeLongValue(long value, int dataType) {
		ensureCapacity(8);
		writeColumnOffset(currentColumn++, recordSize);
		writeTypeByte(dataType);
		recordData[recordSize++] = (byte)value;
		recordData[recordSize++] = (byte)(value >> 8);
		recordData[recordSize++] = (byte)(value >> 16);
		recordData[recordSize++] = (byte)(value >> 24);
		
		recordData[recordSize++] = (byte)(value >> 32);
		recordData[recordSize++] = (byte)(value >> 40);
		recordData[recordSize++] = (byte)(value >> 48);
		recordData[recordSize++] = (byte)(value >> 56);
	}
	
	/**
	 * Get a long value of the specified column.
	 * If the value is null, return 0.
	 * 
	 * @param colIndex column index
	 * @return long value
	 */	
	public long getLong(int colIndex) {
		return readLongColumn(-5, colIndex);
	}

	private long readLongColumn(int type, int colIndex) {
		checkColumnType(type, colIndex);

		nullFlag = isColumnNull(colIndex);
		if (nullFlag) {
			return 0;
		}
		int pos = readColumnOffset(colIndex);

		// The top byte is cast to long before the shift. Without the cast an int shift by 56 would
		// shift by 24. The other bytes are masked with a long mask so they don't sign-extend.
		return (long)recordData[pos + 8] << 56 |
		       (recordData[pos + 7] & LONG_BYTE_MASK) << 48 |
		       (recordData[pos + 6] & LONG_BYTE_MASK) << 40 |
		       (recordData[pos + 5] & LONG_BYTE_MASK) << 32 |
		       (recordData[pos + 4] & LONG_BYTE_MASK) << 24 |
		       (recordData[pos + 3] & LONG_BYTE_MASK) << 16 |
		       (recordData[pos + 2] & LONG_BYTE_MASK) << 8 |
		       (recordData[pos + 1] & LONG_BYTE_MASK);
	}

	/**
	 * Store a double value.The value in the storage is 8 bytes long.
	 * 
	 * @param value double value
	 */
	public void putDouble(double value) {
		// Raw bits keep NaN payloads unchanged. The value is stored under type 8, which getDouble
		// and getObject expect.
		long lValue = Double.doubleToRawLongBits(value);
		this.writeLongValue(lValue, 8);
	}
	
	/**
	 * Get a double value of the specified column.
	 * If the value is null, return 0.
	 * 
	 * @param colIndex column index
	 * @return double value
	 */	
	public double getDouble(int colIndex) {
		return Double.longBitsToDouble(this.readLongColumn(8, colIndex));
	}

	/**
	 * Layout is a type byte, then the scale as 4 bytes little-endian, then the two's-complement
	 * unscaled bytes. Their count is not stored; it comes from the next column's offset.
	 */
	public void putBigDecimal(BigDecimal value) {
		BigInteger biTmp = value.unscaledValue();
		byte[] bav = biTmp.toByteArray();
		int len = bav.length;

		ensureCapacity(len + 4);
		writeColumnOffset(currentColumn++, recordSize);
		writeTypeByte(3);
		int scale = value.scale();
		recordData[recordSize++] = (byte)(scale);
		recordData[recordSize++] = (byte)(scale >> 8);
		recordData[recordSize++] = (byte)(scale >> 16);
		recordData[recordSize++] = (byte)(scale >> 24);

		for (int i = 0; i < len; i++) 
			recordData[recordSize++] = bav[i];

		return;
	}

	public BigDecimal getBigDecimal(int colIndex) {
		checkColumnType(3, colIndex);
		nullFlag = isColumnNull(colIndex);
		if (nullFlag) {
			return null;
		}
		int pos = this.readColumnOffset(colIndex);
		// The length includes the 4 scale bytes, so the magnitude is len-4 bytes starting at
		// pos+5.
		int len = computeColumnLength(pos, colIndex);
		
		int scale = (recordData[pos + 4] << 24) | (recordData[pos + 3] & 0xFF) << 16 |
		            (recordData[pos + 2] & 0xFF) << 8 | (recordData[pos + 1] & 0xFF);
		byte[] ret = new byte[len-4];
		for (int i = 0, j = (pos + 5); i < ret.length; i++, j++) 
			ret[i] = recordData[j];
		return new BigDecimal(new BigInteger(ret), scale);
	}

	public void putDate(Date value) {
		// Dates, times and timestamps are stored as the 8-byte millisecond value from getTime(),
		// with the type byte for each. Nanoseconds are not kept.
		this.writeLongValue(value.getTime(), 91);
	}

	public void putDate(long value) {
		this.writeLongValue(value, 91);
	}
	
	public Date getDate(int colIndex) {
		return new MirevoDate(readLongColumn(91, colIndex));
	}

	public void putTimeStamp(Timestamp value) {
		this.writeLongValue(value.getTime(), 93);
	}

	public void putTimeStamp(long value) {
		this.writeLongValue(value, 93);
	}

	public Timestamp getTimeStamp(int colIndex) {
		return new MirevoTimeStamp(readLongColumn(93, colIndex));
	}
	
	public void putTime(Time value) {
		this.writeLongValue(value.getTime(), 92);
	}

	public void putTime(long value) {
		this.writeLongValue(value, 92);
	}
	
	public Time getTime(int colIndex) {
		return new MirevoTime(readLongColumn(92, colIndex));
	}

	/**
	 * put string.
	 * @param value
	 */
	public void putString(String value) {
		byte[] bs = null;
		if (value != null) {
			try {
				bs = value.getBytes("utf-8");
			} catch (UnsupportedEncodingException e) {
				JRLog.error(2, e);
			}
		}
		this.writeBytesValue(bs, 12);
	}
	
	/**
	 * get string
	 * @param colIndex
	 * @return String instance
	 */
	public String getString(int colIndex) {
		byte[] bs = this.readBytesColumn(12, colIndex);
		try {
			return (bs == null ? null : new String(bs, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			JRLog.error(2, e);
			return (bs == null ? null : new String(bs));
		}
	}
	
	/**
	 * put blob bytes
	 * @param value
	 * @throws DSException
	 */
	public void putBlob(Blob value) throws DSException {
		if (value == null) {
			this.putNull(-2);
		} else {
			// The blob is read from position 1, and its length is cast to int. It is stored as
			// plain bytes under type -2, while getBlob checks for type 2004.
			byte[] bytes= value.getBytes(1L, (int)value.length());
			this.putBytes(bytes);
		}
	}
	
	/**
	 * get blob
	 * @param colIndex
	 * @return Blob instance
	 */
	public Blob getBlob(int colIndex) {
		checkColumnType(2004, colIndex);
		nullFlag = isColumnNull(colIndex);
		if (nullFlag) {
			return null;
		}
		
		byte[] tmp = this.readBlobBytes(colIndex);
		return new MirevoBlobBaseBytes(tmp);
	}

	/**
	 * extract blob data
	 * @param colIndex column index
	 * @return blob value
	 */
	private byte[] readBlobBytes(int colIndex) {
		int pos = this.readColumnOffset(colIndex);
		int len = this.computeColumnLength(pos, colIndex);

		if (len < 0) {
			this.computeColumnLength(pos, colIndex);
		}
		nullFlag = isColumnNull(colIndex);
		if (nullFlag) {
			return null;
		}
		
		byte[] ret = new byte[len];
		System.arraycopy(recordData, (pos + 1),  ret, 0, len);
		return ret;
	}
	
	/**
	 * put Clob data
	 * @param value Clob value
	 * @throws DSException
	 */
	public void putClob(Clob value) throws DSException {
		if (value == null) {
			this.putNull(12);
		} else {
			// Clob content is written as a string with type byte 12.
			this.putString(value.getSubString(1L, (int)value.length()));
		}
	}

	/**
	 * get clob
	 * @param colIndex
	 * @return Clob instance
	 * @see Clob
	 */
	public Clob getClob(int colIndex) {
		checkColumnType(2005, colIndex);
		nullFlag = isColumnNull(colIndex);
		if (nullFlag) {
			return null;
		}

		String tmp = this.readClobString(colIndex);
		return new MirevoClobBaseString(tmp);
	}
	
	/**
	 * resolve Clob data
	 * @param colIndex column index
	 * @return string 
	 */
	private String readClobString(int colIndex) {
		byte[] bs = readBytesColumn(2005, colIndex);
		
		try {
			return (bs == null ? null : new String(bs, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			JRLog.error(2, e);
			return (bs == null ? null : new String(bs));
		}
	}
	
	/**
	 * Storage the specified byte array value for a column in the current row.
	 * A null value is stored as an empty byte array.
	 * 
	 * @param value the byte array value
	 */
	public void putBytes(byte[] value) {
		if (value == null) {
			value = new byte[0];
		}

		ensureCapacity(value.length);
		writeColumnOffset(currentColumn++, recordSize);
		writeTypeByte(-2);

		for (int i = 0; i < value.length; i++) {
			recordData[recordSize++] = value[i];
		}
		return;
	}

	private void writeBytesValue(byte[] value, int dataType) {
		if (value == null) {
			value = new byte[0];
		}

		ensureCapacity(value.length);
		writeColumnOffset(currentColumn++, recordSize);
		writeTypeByte(dataType);

		for (int i = 0; i < value.length; i++) {
			recordData[recordSize++] = value[i];
		}
		return;
	}
	
	/**
	 * Get the byte array of the specified column.
	 * If the column value is null, return null.
	 * 
	 * @param colIndex the column index, start with 1
	 * @return byte array
	 */
	public byte[] getBytes(int colIndex) {
		return readBytesColumn(-2, colIndex);
		
	}
	
	/**
	 * The type check and the null check run before the offset is read. For a null column this
	 * returns null without reading any length.
	 */
	private byte[] readBytesColumn(int type, int colIndex) {
		checkColumnType(type, colIndex);

		nullFlag = isColumnNull(colIndex);
		if (nullFlag) {
			return null;
		}
		
		int pos = readColumnOffset(colIndex);
		int len = computeColumnLength(pos, colIndex);
		
		byte[] ret = new byte[len];
		System.arraycopy(recordData, (pos + 1),  ret, 0, len);
		return ret;
	}
	
	/**
	 * Not supported.
	 * @throws UnsupportedOperationException always
	 */
	public int putRecord() {
		throw new UnsupportedOperationException();
	}

	/**
	 * reset internal record data
	 */
	public void reset() {
		// Moves the write position back to just after the header. The buffer is kept and its old
		// bytes are overwritten by the next puts.
		this.currentColumn = 0;
		recordSize = this.headerSize;
		this.nullFlag = false;
	}
	

	/**
	 * Set the specified column value to null with the specified null type.
	 * 
	 * @param dataType the data type
	 */
	public void putNull(int dataType) {
		// The offset is written negated to mark null. currentColumn is incremented first, so
		// columnLengths is indexed one-based for the column just written. The size added is 0 for
		// read-only columns, and ensureCapacity reserves that space first.
		ensureCapacity(this.columnLengths[currentColumn + 1]);
		writeColumnOffset(currentColumn++, -recordSize);
		writeTypeByte(dataType);
		recordSize += this.columnLengths[currentColumn];
	}


	/**
	 * Check if the last read column is a null value.
	 * 
	 * @return true if it is null
	 */
	public boolean wasNull() {
		return nullFlag;
	}
	
	/**
	 * Growth rate drops as the buffer gets larger: 400 becomes 800, 800 becomes 1200, 2000 becomes
	 * 2400. Every result is larger than base, so the requested size always fits.
	 */
	private int growCapacity(int base) {
		if (base <= 500) {
			return (int)(2f * base);
		}
		
		if (base <= 1000) {
			return (int)(1.5f * base);
		}
		
		return (int)(1.2f * base);
	}
	
	/**
	 * Grows the buffer when recordSize + valueLength reaches its length. The check uses <=, so at
	 * least one byte stays free; that byte is the type byte each put writes before its value.
	 */
	private void ensureCapacity(int valueLength) {
		if (recordData.length <= recordSize + valueLength) {
			byte[] newRec = new byte[growCapacity(recordSize + valueLength)];
			System.arraycopy(recordData, 0, newRec, 0, recordData.length);
			recordData = newRec;
		}
	}
	
	/**
	 * Offsets are stored little-endian, one 4-byte slot per column at fieldPos*4. putNull stores
	 * the offset negated, so the top byte of the slot works as the null flag.
	 */
	private void writeColumnOffset(int fieldPos, int valuePosition) {
		int i = (fieldPos << 2);
		recordData[i] = (byte)valuePosition;
		recordData[i + 1] = (byte)(valuePosition >> 8);
		recordData[i + 2] = (byte)(valuePosition >> 16);
		recordData[i + 3] = (byte)(valuePosition >> 24);
		return;
	}
	
	/**
	 * colIndex starts at 1, so slot (colIndex-1)*4 is read. The sign marks a null, so the absolute
	 * value is returned as the position of the type byte.
	 */
	private int readColumnOffset(int fieldPos) {
		if (fieldPos < 1 || fieldPos > columnCount) {
			throw new IllegalStateException("columnIndex " + fieldPos + " Out of range , current range is :" + columnCount);
		}
		
		int i = ((fieldPos - 1) << 2);
		int ret = (recordData[i + 3] << 24) | (recordData[i + 2] & 0xFF) << 16 |
				(recordData[i + 1] & 0xFF) << 8 | (recordData[i] & 0xFF);
		
		return Math.abs(ret);
	}
	
	/**
	 * A column is null only when its stored offset is negative, which is written only by putNull.
	 * An offset of 0 is not negative, so it never reads as null.
	 */
	private boolean isColumnNull(int fieldPos) {
		if (fieldPos < 1 || fieldPos > columnCount) {
			throw new IllegalStateException("columnIndex " + fieldPos + " Out of range , current range is :" + columnCount);
		}
		
		int i = ((fieldPos - 1) << 2);
		return recordData[i + 3] < 0;
	}
	
	
	private void writeTypeByte(int dataType) {
		recordData[recordSize++] = (byte) dataType;
	}
	
	/**
	 * Length is the gap between this column's type byte and the next column's offset, minus the
	 * type byte. The last column uses dataLength, so setDataLength must be called with the full
	 * record length before reading variable-length values in the last column.
	 */
	private int computeColumnLength(int pos, int colIndex) {
		if (colIndex == columnCount) {
			return dataLength - pos - 1;
		}
		return Math.abs(readColumnOffset(colIndex + 1)) - pos - 1;
	}
	
	/**
	 * get the value of the specified column as an object
	 * @param colIndex
	 * @return column value
	 * @throws DSException
	 */
	public Object getObject(int colIndex) throws DSException {
		// Uses the type derived from the column descriptor; each getter checks it again against
		// its expected type.
		int dataType = columnTypes[colIndex];

		switch (dataType) {
		case -5:
			return new Long(getLong(colIndex));
		case 4:
			return new Integer(getInt(colIndex));
		case 3:
			return getBigDecimal(colIndex);
		case 12:
			return getString(colIndex);
		case -7:
			return new Boolean(getBoolean(colIndex));
		case -2:
			return getBytes(colIndex);
		case 8:
			return new Double(getDouble(colIndex));
		case 6:
			return new Float(getFloat(colIndex));
		case 93:
			return getTimeStamp(colIndex);
		case 91:
			return getDate(colIndex);
		case 92:
			return getTime(colIndex);
		case 5:
			return new Short(getShort(colIndex));
		case -6:
			return new Byte(getByte(colIndex));
		case 2004:
			return getBlob(colIndex);
		case 2005:
			return getClob(colIndex);
		default:
			// Any type outside the listed cases throws here.
			throw new DSException(5859,
					new String[] {" Unkonw dataType in getObject(). ColumnIndex: " +
							colIndex + "; data type: " + dataType});
		}
	}

	/**
	 * Check if the column value is null.
	 * 
	 * @param colIndex the column index
	 * @return true if it is null
	 */
	public boolean isNull(int colIndex) {
		return isColumnNull(colIndex);
	}
	
	private void checkColumnType(int indicateType, int indicateColumn) {
		if (indicateColumn < 1 || indicateColumn > columnCount) {
			throw new IllegalStateException("columnIndex " + indicateColumn + " Out of range , current range is :" + columnCount);
		}
		
		if (indicateType != columnTypes[indicateColumn]) {
			throw new IllegalStateException("violation data type. indicate " + Types.getDataTypeName(indicateType) + ", but " + Types.getDataTypeName(columnTypes[indicateColumn]) );
		}
	}
	
	/**
	 * release internal buffers after usage.
	 */
	public void close() {
		// After close, any further put or get throws NullPointerException.
		recordData = null;
		columnTypes = null;
	}

	/**
	 * put an array object to container.
	 * 
	 * @param value
	 * @throws DSException
	 * @see Array
	 */
	public void putArray(Array value) throws DSException {
		byte[] bs = ArrayTool.array2Bytes(value);
		this.writeBytesValue(bs, 2003);
	}

	/**
	 * get an array object from container.
	 * 
	 * @param colIndex
	 * @return Array instance
	 * @see Array
	 */
	public Array getArray(int colIndex) {
		byte[] bs = this.readBytesColumn(2003, colIndex);
		return bs == null ? null : ArrayTool.bytes2Array(bs);
	}

	/**
	 * Stream format: one null-flag byte, then either a zero block of the column's fixed length or
	 * the value in big-endian DataOutput form. Any type not listed writes only the flag byte.
	 */
	public static final void writeDbValue(DbValue value, DataOutput out) throws IOException {
		boolean isNull = value.isNull();
		out.writeByte(isNull ? 1 : 0);
		if (isNull) {
			// A null still takes up its full column width, so fixed-size records stay aligned.
			// readDbValue skips the same number of bytes.
			byte[] none = new byte[PJFAux.getColLength(value.getColDesc())];
			out.write(none);
			return;
		}

		if (value.getColDesc().isArray()) {
			writeArray(value, out);
			return;
		}
		int sqlType = value.getSqlType();
		switch (sqlType) {
		case -5:
			out.writeLong(((DbBigInt) value).get());
			break;
		case -6:
			out.writeByte(((DbTinyInt) value).get());
			break;
		case 5:
			out.writeShort(((DbSmallInt) value).get());
			break;
		case 4:
			out.writeInt(((DbInteger) value).get());
			break;
		case -4:
			writeVariantBinary(((DbBinary) value).get(), out);
			break;
		case -7:
			out.writeBoolean(((DbBit) value).get());
			break;
		case 7:
			out.writeFloat(((DbReal) value).get());
			break;
		case 6:
		// Type 6 is written as a double. readDbValue reads it as a double only from version 262912
		// onward.
		case 8:
			out.writeDouble(((DbDouble) value).get());
			break;
		case 1:
			String val = ((DbChar) (value)).get();
			writeVariantBinary(val.getBytes("utf-8"), out);
			break;
		case -1:
		case 12:
			writeVariantBinary(((DbChar) (value)).get().getBytes("utf-8"), out);
			break;
		case 3:
		case 2:
			// The byte width comes from the column descriptor, so every value in the column has
			// the same size.
			int bigDecimalLength = DbBuffer.decimalNeedBytes(value.getColDesc());
			writeBigDecimal(((DbDecimal) value).get(), value.getScale(), bigDecimalLength, out);
			break;
		case 93:
			out.writeLong(((DbTimestamp) value).get());
			out.writeInt(((DbTimestamp) value).getNanos());
			break;
		case -3:
			writeFixedBinary(((DbBinary) value).get(), value.getPrecision(), out);
			break;
		case 92:
		case 91:
			out.writeLong(((DbDateTime) value).get());
			break;
		}
	}

	/**
	 * Each array is written as a 4-byte element count, then its elements. String and decimal
	 * elements each carry a null byte before them.
	 */
	public static final void writeArray(DbValue value, DataOutput out) throws IOException {
		int sqlType = value.getSqlType();
		switch (sqlType) {
		case -5:
		case 91:
		case 92: {
			long[] lVal = (long[]) ((DbArray) value).getValue();
			out.writeInt(lVal.length);
			for (int i = 0; i < lVal.length; i++) {
				out.writeLong(lVal[i]);
			}
			break;
		}
		case -6: {
			byte[] bVal = (byte[]) ((DbArray) value).getValue();
			out.writeInt(bVal.length);
			for (int i = 0; i < bVal.length; i++) {
				out.writeByte(bVal[i]);
			}
			break;
		}
		case 5: {
			short[] sVal = (short[]) ((DbArray) value).getValue();
			out.writeInt(sVal.length);
			for (int i = 0; i < sVal.length; i++) {
				out.writeShort(sVal[i]);
			}
			break;
		}
		case 4: {
			int[] iVal = (int[]) ((DbArray) value).getValue();
			out.writeInt(iVal.length);
			for (int i = 0; i < iVal.length; i++) {
				out.writeInt(iVal[i]);
			}
			break;
		}
		case -7: {
			boolean[] val = (boolean[]) ((DbArray) value).getValue();
			out.writeInt(val.length);
			for (int i = 0; i < val.length; i++) {
				out.writeBoolean(val[i]);
			}
			break;
		}
		case 7:
		case 6: {
			float[] val = (float[]) ((DbArray) value).getValue();
			out.writeInt(val.length);
			for (int i = 0; i < val.length; i++) {
				out.writeFloat(val[i]);
			}
			break;
		}
		case 8: {
			double[] val = (double[]) ((DbArray) value).getValue();
			out.writeInt(val.length);
			for (int i = 0; i < val.length; i++) {
				out.writeDouble(val[i]);
			}
			break;
		}
		case -1:
		case 1:
		case 12: {
			String[] stringVal = (String[]) ((DbArray) value).getValue();
			out.writeInt(stringVal.length);
			for (int i = 0; i < stringVal.length; i++) {
				if (stringVal[i] == null) {
					out.writeByte(1);
				} else {
					out.writeByte(0);
					out.writeUTF(stringVal[i]);
				}
			}
			break;
		}
		case 93: {
			long[] val = (long[]) ((DbArray) value).getValue();
			int[] nan = ((DbArray) value).getNanos();
			out.writeInt(val.length);
			for (int i = 0; i < val.length; i++) {
				out.writeLong(val[i]);
				out.writeInt(nan[i]);
			}
			break;
		}
		case 2:
		case 3: {
			BigDecimal[] val = (BigDecimal[]) ((DbArray) value).getValue();
			out.writeInt(val.length);
			for (int i = 0; i < val.length; i++) {
				if (val[i] == null) {
					out.writeByte(1);
				} else {
					out.writeByte(0);
					// Decimals are written as toString() text in modified UTF-8. This limits each
					// element to 65535 encoded bytes.
					out.writeUTF(val[i].toString());
				}
			}
			break;
		}
		}
	}

	/**
	 * Writes a 2-byte length, then exactly that many bytes: the unscaled value of value moved
	 * right by scale, sign-extended on the left. Example: 12.34 with scale 2 and length 4 gives
	 * 1234, stored as 00 00 04 D2 after the length.
	 */
	public static void writeBigDecimal(BigDecimal value, int scale, int length, DataOutput out) throws IOException {
		out.writeShort(length);

		byte buffer[] = new byte[length];
		// write null marker bytes
		if (value == null) {
			// A null value is written as length space characters, so the stream still has the
			// fixed width.
			for (int i = 0; i < length; i++) {
				buffer[i] = ' ';
			}
		} else {
			byte by[] = value.movePointRight(scale).toBigInteger().toByteArray();

			// Pads with 0x00 for a non-negative number and 0xFF for a negative one, so reading the
			// padded bytes back as two's complement gives the same value.
			byte filler = (by[0] & 128) != 128 ? (byte) 0 : (byte) -1;
			for (int i = 0; i < length; i++) {
				buffer[i] = filler;
			}
			// If the unscaled value needs more than length bytes, the start index goes negative
			// and arraycopy throws.
			System.arraycopy(by, 0, buffer, length - by.length, by.length);
		}
		out.write(buffer);
	}

	public static void writeVariantBinary(byte[] bytes, DataOutput out) throws IOException {
		int len = bytes.length;
		out.writeInt(len);
		out.write(bytes, 0, len);
	}

	/**
	 * Writes a 2-byte actual length, then the bytes cut to len, then zero padding to len. The
	 * block is always 2+len bytes long.
	 */
	public static void writeFixedBinary(byte[] bytes, int len, DataOutput out) throws IOException {
		int actual = bytes.length > len ? len : bytes.length;
		out.writeShort(actual);
		out.write(bytes, 0, actual);
		for (int i = 0; i < (len - actual); i++) {
			out.writeByte(0);
		}
	}

	/**
	 * versionNum picks the older encoding for type 6, for strings and for arrays. The read order
	 * must match writeDbValue exactly.
	 */
	public static final void readDbValue(DbValue value, DataInput in, int versionNum) throws IOException {
		byte i = in.readByte();
		boolean isNull = (i == 1) ? true : false;
		if (isNull) {
			// Consumes the padding that writeDbValue wrote for a null value.
			byte[] none = new byte[PJFAux.getColLength(value.getColDesc())];
			in.readFully(none);
			return;
		}

		if (value.getColDesc().isArray()) {
			readArray(value, in, versionNum);
			return;
		}
		int sqlType = value.getSqlType();
		switch (sqlType) {
		case -5:
			((DbBigInt) value).set(in.readLong());
			break;
		case -6:
			((DbTinyInt) value).set(in.readByte());
			break;
		case 5:
			((DbSmallInt) value).set(in.readShort());
			break;
		case 4:
			((DbInteger) value).set(in.readInt());
			break;
		case -4:
			((DbBinary) (value)).set(readLengthPrefixedBytes(in));
			break;
		case -7:
			((DbBit) (value)).set(in.readBoolean());
			break;
		case 7:
			((DbReal) value).set(in.readFloat());
			break;
		case 6: {
			// older versions stored this type as a float
			if (versionNum >= 262912) {
				double d = in.readDouble();
				((DbDouble) value).set(d);
				break;
			} else {
				((DbDouble) value).set(in.readFloat());
				break;
			}
		}
		case 8: {
			double d = in.readDouble();
			((DbDouble) value).set(d);
			break;
		}
		case -1:
		case 1: {
			// Older streams hold raw bytes that are kept without UTF-8 decoding.
			if (versionNum >= 262400) {
				((DbChar) value).set(new String(readLengthPrefixedBytes(in), "utf-8"));
			} else {
				((DbChar) value).setRaw(readLengthPrefixedBytes(in));
			}
			break;
		}
		case 12: {
			if (versionNum >= 262400) {
				((DbChar) value).set(new String(readLengthPrefixedBytes(in), "utf-8"));
			} else {
				((DbChar) value).setRaw(readLengthPrefixedBytes(in));
			}
			break;
		}
		case 3:
		case 2:
			((DbDecimal) value).set(readBigDecimalValue(value.getScale(), in));
			break;
		case 93:
			((DbTimestamp) value).set(in.readLong());
			((DbTimestamp) value).setNanos(in.readInt());
			break;
		case -3: {
			// Consumes the short length that writeFixedBinary writes first, then reads precision
			// bytes.
			in.readShort();
			byte[] bytes = new byte[value.getPrecision()];
			in.readFully(bytes);
			((DbBinary) value).set(bytes);
			break;
		}
		case 92:
		case 91:
			((DbDateTime) value).set(in.readLong());
			break;
		}
	}

	/**
	 * Rejects a negative length. The buffer starts at most 8192 bytes and doubles, up to len, as
	 * data arrives, so a huge declared length fails on end of stream before a huge allocation.
	 * Example: len 20000 reads 8192, then 16384, then 20000.
	 */
	private static byte[] readLengthPrefixedBytes(DataInput in) throws IOException {
		int len = in.readInt();
		if (len < 0) {
			throw new IOException("Invalid data length: " + len);
		}
		byte[] bytes = new byte[Math.min(len, INITIAL_READ_CAPACITY)];
		in.readFully(bytes);
		while (bytes.length < len) {
			int filled = bytes.length;
			bytes = Arrays.copyOf(bytes, (int) Math.min((long) len, filled * 2L));
			in.readFully(bytes, filled, bytes.length - filled);
		}
		return bytes;
	}

	/**
	 * Returns the same array while index fits. Otherwise it doubles the capacity, with at least 16
	 * elements and never more than length, so the final array is length elements long.
	 */
	private static Object growArray(Object arr, int index, int length) {
		int capacity = java.lang.reflect.Array.getLength(arr);
		if (index < capacity) {
			return arr;
		}
		int newCapacity = (int) Math.min((long) length, Math.max(capacity * 2L, 16L));
		Object grown = java.lang.reflect.Array.newInstance(arr.getClass().getComponentType(), newCapacity);
		System.arraycopy(arr, 0, grown, 0, capacity);
		return grown;
	}

	/**
	 * The length prefix is a signed short, so 32767 bytes is the most it can read.
	 */
	private static BigDecimal readBigDecimalValue(int scale, DataInput in) throws IOException {
		int length = in.readShort();
		if (length < 0) {
			throw new IOException("Invalid data length: " + length);
		}
		byte[] buf = new byte[length];
		in.readFully(buf, 0, length);
		return new BigDecimal(new BigInteger(buf), scale);
	}

	/**
	 * A negative count is rejected. The element arrays start at most 8192 long and grow as
	 * elements are actually read.
	 */
	public static final void readArray(DbValue value, DataInput in, int version) throws IOException {
		int sqlType = value.getSqlType();
		Object val = null;
		int[] nanos = null;
		int length = in.readInt();
		if (length < 0) {
			throw new IOException("Invalid array length: " + length);
		}
		int initial = Math.min(length, INITIAL_READ_CAPACITY);
		switch (sqlType) {
		case -5:
		case 91:
		case 92: {
			val = new long[initial];
			for (int i = 0; i < length; i++) {
				val = growArray(val, i, length);
				((long[]) val)[i] = in.readLong();
			}
			break;
		}
		case -6: {
			val = new byte[initial];
			for (int i = 0; i < length; i++) {
				val = growArray(val, i, length);
				((byte[]) val)[i] = in.readByte();
			}
			break;
		}
		case 5: {
			val = new short[initial];
			for (int i = 0; i < length; i++) {
				val = growArray(val, i, length);
				((short[]) val)[i] = in.readShort();
			}
			break;
		}
		case 4: {
			val = new int[initial];
			for (int i = 0; i < length; i++) {
				val = growArray(val, i, length);
				((int[]) val)[i] = in.readInt();
			}
			break;
		}
		case -7: {
			val = new boolean[initial];
			for (int i = 0; i < length; i++) {
				val = growArray(val, i, length);
				((boolean[]) val)[i] = in.readBoolean();
			}
			break;
		}
		case 7:
		case 6: {
			val = new float[initial];
			for (int i = 0; i < length; i++) {
				val = growArray(val, i, length);
				((float[]) val)[i] = in.readFloat();
			}
			break;
		}
		case 8: {
			val = new double[initial];
			for (int i = 0; i < length; i++) {
				val = growArray(val, i, length);
				((double[]) val)[i] = in.readDouble();
			}
			break;
		}
		case -1:
		case 1:
		case 12: {
			int i;
			val = new String[initial];
			// newer versions write a null marker byte before each element
			if (version >= 263424) {
				for (i = 0; i < length; i++) {
					val = growArray(val, i, length);
					byte b = in.readByte();
					boolean isNull = (b == 1) ? true : false;
					if (isNull) {
						((String[]) val)[i] = null;
					} else {
						((String[]) val)[i] = in.readUTF();
					}
				}
			} else {
				for (i = 0; i < length; i++) {
					val = growArray(val, i, length);
					((String[]) val)[i] = in.readUTF();
				}
			}
			break;
		}
		case 93: {
			val = new long[initial];
			nanos = new int[initial];
			for (int i = 0; i < length; i++) {
				val = growArray(val, i, length);
				// Nanos grows alongside the values so both stay the same length.
				nanos = (int[]) growArray(nanos, i, length);
				((long[]) val)[i] = in.readLong();
				nanos[i] = in.readInt();
			}
			((DbArray) value).setNanos(nanos);
			break;
		}
		case 2:
		case 3: {
			int i;
			val = new BigDecimal[initial];
			if (version >= 263424) {
				for (i = 0; i < length; i++) {
					val = growArray(val, i, length);
					byte b = in.readByte();
					boolean isNull = (b == 1) ? true : false;
					if (isNull) {
						((BigDecimal[]) val)[i] = null;
					} else {
						((BigDecimal[]) val)[i] = new BigDecimal(in.readUTF());
					}
				}
			} else {
				for (i = 0; i < length; i++) {
					val = growArray(val, i, length);
					((BigDecimal[]) val)[i] = new BigDecimal(in.readUTF());
				}
			}
			break;
		}
		}
		((DbArray) value).setValue(val, length);
	}

}
