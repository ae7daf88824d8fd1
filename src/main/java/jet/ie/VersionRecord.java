/*
 * Serializes one row of column values into a growable byte buffer and reads them back, by 1-based
 * column index or by column name, checked against the column types in the relation metadata. The
 * buffer starts with a header holding one 4-byte little-endian offset per column. After the
 * header, each value is a type byte followed by its payload, and a negated offset flags a null.
 * Put calls must come once per column in column order, because each one fills the next header slot
 * and appends at recordSize; reset and setDataLength rewind both. A value's length is never
 * stored: readers derive it from the next column's offset, or from dataLength for the last column,
 * and wasNull reports whether the latest typed read found a null.
 */
package jet.ie;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;
import com.mirevo.util.JRLog;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;
import jet.dataengine8.util.JBoolean;
import jet.dataengine8.util.dataswap.ArrayTool;

public class VersionRecord extends Record {
	private static final int BYTE_MASK = 0xff;

	private static final long BYTE_MASK_LONG = 0xffL;

	/**
	 * Next free byte in recordData; writing starts just after the header, so the first value's
	 * type byte lands at offset headerLength.
	 */
	private int recordSize = 0;

	/**
	 * Zero-based index of the next header slot to fill; each put or putNull advances it by exactly
	 * one.
	 */
	private int fieldIndex = 0;

	private final int columnCount;

	/**
	 * Header size in bytes, four per column; for example, 3 columns give 12, so the first value
	 * begins at offset 12.
	 */
	private final int headerLength;

	private byte[] recordData = null;

	/**
	 * Set by each typed read that checks the null flag and returned by wasNull, so it only
	 * describes the most recent such read.
	 */
	private boolean lastNull = false;

	private JRelationMetaData metaData = null;

	/**
	 * Byte count of the loaded record; only the last column needs it, because no later offset
	 * marks where its value ends.
	 */
	private int dataLength = 0;

	/**
	 * Indexed 1..columnCount with index 0 unused; every typed getter compares its expected type
	 * against this copy of the metadata types.
	 */
	private int[] columnTypes = null;

	/**
	 * Bytes that putNull reserves for each column, also 1-based; a read-only attribute reserves
	 * none.
	 */
	private int[] fieldLengths = null;

	private int totalLength = 0;

	/**
	 * Per-column type codes, 1-based, consulted only when version is below 132096; may be null
	 * otherwise.
	 */
	private int[] sqlTypes;

	private int version;

	public VersionRecord(JRelationMetaData metaData) throws DSException {
		// 134144 is not below 132096, so the version test short-circuits and the null sqlTypes
		// array is never indexed.
		this(metaData, 134144, null);

	}

	public VersionRecord(JRelationMetaData metaData, int version, int[] sqlTypes) throws DSException {
		this.version = version;
		this.sqlTypes = sqlTypes;
		this.metaData = metaData;

		this.columnCount = metaData.getColumnCount();

		this.headerLength = this.columnCount << 2;
		this.recordSize = this.headerLength;

		// Sized columnCount + 1 so that 1-based column indexes can be used directly.
		this.columnTypes = new int[this.columnCount + 1];
		this.fieldLengths = new int[this.columnCount + 1];
		int i = 1;
		for (; i <= this.columnCount; i++) {
			this.columnTypes[i] = metaData.getColumnType(i);

			JAttribute attr = metaData.getAttribute(i);
			this.fieldLengths[i] = getFieldLength(attr.isReadOnly(), this.columnTypes[i]);

			// Below version 132096, a column whose sqlTypes entry is 6 is sized with
			// swapDataLength(6) instead of its metadata type; at newer versions the && stops
			// before sqlTypes is touched.
			if (version < 132096 && sqlTypes[i] == 6) {
				this.totalLength += Types.swapDataLength(6) + 4;
			} else {
				// Each column adds 4 bytes to its swap length, which across all columns equals the
				// header size; the result is only a starting size, since ensureCapacity grows the
				// buffer on demand.
				this.totalLength += Types.swapDataLength(this.columnTypes[i]) + 4;
			}

		}
		recordData = new byte[this.totalLength];
	}

	private int getFieldLength(boolean b, int dataType) {
		if (b) {
			return 0;
		} else {
			return Types.dataLength(dataType);
		}
	}

	public byte[] getRecordData() {
		return recordData;
	}

	public int getRecordSize() {
		return recordSize;
	}

	/**
	 * Swaps in a zeroed buffer of the given length; the old contents are dropped and recordSize is
	 * left unchanged.
	 */
	public void resetRecordSize(int length) {
		this.recordData = new byte[length];
	}

	/**
	 * Besides storing the record length used for the last column's size, this rewinds the writer
	 * through reset.
	 */
	public void setDataLength(int size) {
		this.dataLength = size;
		this.reset();
	}

	/**
	 * Grows the buffer only when record is longer, so any bytes past record.length keep their old
	 * content; dataLength is not set here, so setDataLength must be called before the last column
	 * is read.
	 */
	public void setRecord(byte[] record) {
		if (this.recordData.length < record.length) {
			byte[] newRec = new byte[record.length];
			recordData = newRec;
		}
		System.arraycopy(record, 0, recordData, 0, record.length);
	}

	/**
	 * Each put follows the same steps: reserve room, point the current header slot at recordSize,
	 * write the type byte, then write the payload.
	 */
	public void putByte(byte value) {
		ensureCapacity(1);
		writeFieldPosition(fieldIndex++, this.recordSize);
		writeFieldType(-6);
		recordData[recordSize++] = value;
	}

	public byte getByte(String colName) throws DSException {
		return getByte(this.metaData.findColumn(colName));
	}

	public byte getByte(int colIndex) {
		return readByte(-6, colIndex);
	}

	/**
	 * pos points at the type byte, so the payload starts at pos + 1; getByte and getBoolean share
	 * this code with their own expected types.
	 */
	private byte readByte(int type, int colIndex) {
		checkDataType(type, colIndex);
		int pos = readRawPosition(colIndex);
		this.lastNull = isFieldNull(colIndex);
		if (this.lastNull) {
			return 0;
		}
		return (recordData[pos + 1]);
	}

	public void putBoolean(boolean value) {
		ensureCapacity(1);
		writeFieldPosition(fieldIndex++, this.recordSize);
		writeFieldType(-7);
		recordData[recordSize++] = (byte) (value ? 1 : 0);
	}

	public boolean getBoolean(String colName) throws DSException {
		return getBoolean(this.metaData.findColumn(colName));
	}

	public boolean getBoolean(int colIndex) {
		// Only a stored 1 counts as true; putBoolean writes 1 or 0.
		return readByte(-7, colIndex) == 1;
	}

	public void putShort(short value) {
		ensureCapacity(2);
		writeFieldPosition(fieldIndex++, this.recordSize);
		writeFieldType(5);
		recordData[recordSize++] = (byte) value;
		// Little-endian order, low byte first; value >>= 8 only shifts the local copy.
		recordData[recordSize++] = (byte) (value >>= 8);
	}

	public short getShort(String colName) throws DSException {
		return getShort(this.metaData.findColumn(colName));
	}

	public short getShort(int colIndex) {
		checkDataType(5, colIndex);
		int pos = readRawPosition(colIndex);
		this.lastNull = isFieldNull(colIndex);
		if (this.lastNull) {
			return 0;
		}
		// Only the high byte is left unmasked, so it alone carries the sign; for -2, stored as FE
		// FF, the result is (0xFF << 8 = -256) | 0xFE, which is -2.
		return (short) ((recordData[pos + 2] << 8) | (recordData[pos + 1] & BYTE_MASK));
	}

	public void putInt(int value) {
		ensureCapacity(4);
		writeFieldPosition(fieldIndex++, this.recordSize);
		writeFieldType(4);
		recordData[recordSize++] = (byte) value;
		recordData[recordSize++] = (byte) (value >>= 8);
		recordData[recordSize++] = (byte) (value >>= 8);
		recordData[recordSize++] = (byte) (value >>= 8);
	}

	public int getInt(String colName) throws DSException {
		return getInt(this.metaData.findColumn(colName));
	}

	public int getInt(int colIndex) {
		checkDataType(4, colIndex);
		int pos = readRawPosition(colIndex);
		this.lastNull = isFieldNull(colIndex);
		if (this.lastNull) {
			return 0;
		}
		// Same scheme as getShort over four bytes: the top byte keeps its sign and the lower three
		// are masked to 0..255.
		return ((recordData[pos + 4] << 24) | ((recordData[pos + 3] & BYTE_MASK) << 16)
				| ((recordData[pos + 2] & BYTE_MASK) << 8) | (recordData[pos + 1] & BYTE_MASK));
	}

	public void putFloat(float value) {
		ensureCapacity(4);
		writeFieldPosition(fieldIndex++, this.recordSize);
		writeFieldType(6);

		// Stores the raw IEEE 754 bits so the float round-trips exactly through intBitsToFloat in
		// readFloat.
		int iValue = Float.floatToIntBits(value);
		recordData[recordSize++] = (byte) iValue;
		recordData[recordSize++] = (byte) (iValue >>= 8);
		recordData[recordSize++] = (byte) (iValue >>= 8);
		recordData[recordSize++] = (byte) (iValue >>= 8);
	}

	public float getFloat(String colName) throws DSException {
		return getFloat(this.metaData.findColumn(colName));
	}

	public float getFloat(int colIndex) {
		checkDataType(6, colIndex);
		return readFloat(colIndex);
	}

	private float readFloat(int colIndex) {
		this.lastNull = isFieldNull(colIndex);
		if (this.lastNull) {
			return 0;
		}
		// Also reached from getDouble for pre-132096 float columns, which are declared with
		// another type, so no type check is made here.
		int pos = readRawPosition(colIndex);
		return Float.intBitsToFloat(((recordData[pos + 4] << 24) | ((recordData[pos + 3] & BYTE_MASK) << 16)
				| ((recordData[pos + 2] & BYTE_MASK) << 8) | (recordData[pos + 1] & BYTE_MASK)));
	}

	public void putLong(long value) {
		ensureCapacity(8);
		writeFieldPosition(fieldIndex++, this.recordSize);
		writeFieldType(-5);
		recordData[recordSize++] = (byte) value;
		recordData[recordSize++] = (byte) (value >>= 8);
		recordData[recordSize++] = (byte) (value >>= 8);
		recordData[recordSize++] = (byte) (value >>= 8);
		recordData[recordSize++] = (byte) (value >>= 8);
		recordData[recordSize++] = (byte) (value >>= 8);
		recordData[recordSize++] = (byte) (value >>= 8);
		recordData[recordSize++] = (byte) (value >>= 8);
	}

	/**
	 * Same byte layout as putLong, but with a caller-chosen type byte; putDouble, putDate, putTime
	 * and putTimeStamp use it.
	 */
	private final void writeLong(long value, int dataType) {
		ensureCapacity(8);
		writeFieldPosition(fieldIndex++, this.recordSize);
		writeFieldType(dataType);
		recordData[recordSize++] = (byte) value;
		recordData[recordSize++] = (byte) (value >>= 8);
		recordData[recordSize++] = (byte) (value >>= 8);
		recordData[recordSize++] = (byte) (value >>= 8);
		recordData[recordSize++] = (byte) (value >>= 8);
		recordData[recordSize++] = (byte) (value >>= 8);
		recordData[recordSize++] = (byte) (value >>= 8);
		recordData[recordSize++] = (byte) (value >>= 8);
	}

	public long getLong(String colName) throws DSException {
		return getLong(this.metaData.findColumn(colName));
	}

	public long getLong(int colIndex) {
		return readLong(-5, colIndex);
	}

	/**
	 * The null check happens before the offset is read, so a null yields 0, and callers that wrap
	 * the result build their object from 0.
	 */
	private long readLong(int type, int colIndex) {
		checkDataType(type, colIndex);
		this.lastNull = isFieldNull(colIndex);
		if (this.lastNull) {
			return 0;
		}
		int pos = readRawPosition(colIndex);
		return (((long) recordData[pos + 8] << 56) | ((recordData[pos + 7] & BYTE_MASK_LONG) << 48)
				| ((recordData[pos + 6] & BYTE_MASK_LONG) << 40) | ((recordData[pos + 5] & BYTE_MASK_LONG) << 32)
				| ((recordData[pos + 4] & BYTE_MASK_LONG) << 24) | ((recordData[pos + 3] & BYTE_MASK_LONG) << 16)
				| ((recordData[pos + 2] & BYTE_MASK_LONG) << 8) | (recordData[pos + 1] & BYTE_MASK_LONG));
	}

	public void putDouble(double value) {
		// doubleToRawLongBits keeps every NaN bit pattern as it is, unlike doubleToLongBits.
		long lValue = Double.doubleToRawLongBits(value);
		this.writeLong(lValue, 8);
	}

	public double getDouble(String colName) throws DSException {
		return getDouble(this.metaData.findColumn(colName));
	}

	public double getDouble(int colIndex) {
		double ret = 0;
		// older versions stored float columns as 4-byte floats
		if (version < 132096 && this.sqlTypes[colIndex] == 6) {
			ret = readFloat(colIndex);
		} else {
			// On this path the expected type is 8, so checkDataType throws unless the metadata
			// declares the column with type 8.
			ret = Double.longBitsToDouble(this.readLong(8, colIndex));
		}

		return ret;
	}

	public void putBigDecimal(BigDecimal value) {
		// Layout after the type byte: a 4-byte little-endian scale, then the unscaled value from
		// toByteArray, big-endian two's complement. For 12.34, the unscaled 1234 gives 04 D2 and
		// the scale is 2, so the stored bytes are 02 00 00 00 04 D2.
		BigInteger biTmp = value.unscaledValue();
		byte[] bav = biTmp.toByteArray();

		int len = bav.length;
		// len + 4 covers the scale and the digits; the type byte is covered by the <= test in
		// ensureCapacity.
		ensureCapacity(len + 4);
		writeFieldPosition(fieldIndex++, this.recordSize);
		writeFieldType(3);

		int scale = value.scale();
		recordData[recordSize++] = (byte) scale;
		recordData[recordSize++] = (byte) (scale >>= 8);
		recordData[recordSize++] = (byte) (scale >>= 8);
		recordData[recordSize++] = (byte) (scale >>= 8);
		for (int i = 0; i < len; i++) {
			recordData[recordSize++] = bav[i];
		}
	}

	public BigDecimal getBigDecimal(String colName) throws DSException {
		return getBigDecimal(this.metaData.findColumn(colName));
	}

	public BigDecimal getBigDecimal(int colIndex) {
		checkDataType(3, colIndex);
		this.lastNull = isFieldNull(colIndex);
		if (this.lastNull) {
			return null;
		}
		int pos = readRawPosition(colIndex);
		// len counts both the scale and the digits, so the digit bytes number len - 4 and start at
		// pos + 5; in the 12.34 example, len is 6 and 2 digit bytes are copied.
		int len = getFieldSize(pos, colIndex);

		int scale = ((recordData[pos + 4] << 24) | ((recordData[pos + 3] & BYTE_MASK) << 16)
				| ((recordData[pos + 2] & BYTE_MASK) << 8) | (recordData[pos + 1] & BYTE_MASK));
		byte[] ret = new byte[len - 4];
		for (int i = 0, j = pos + 5; i < ret.length; i++, j++) {
			ret[i] = recordData[j];
		}
		return new BigDecimal(new BigInteger(ret), scale);
	}

	public void putDate(Date value) {
		// Dates are stored as the long millisecond value from getTime; the long overload lets a
		// caller skip building a Date.
		writeLong(value.getTime(), 91);
	}

	public void putDate(long value) {
		writeLong(value, 91);
	}

	public Date getDate(String colName) throws DSException {
		return getDate(this.metaData.findColumn(colName));
	}

	/**
	 * A null date still returns a MirevoDate built from 0; callers must check wasNull().
	 */
	public Date getDate(int colIndex) {
		return new MirevoDate(this.readLong(91, colIndex));
	}

	public void putTimeStamp(Timestamp value) {
		writeLong(value.getTime(), 93);
	}

	public void putTimeStamp(long value) {
		writeLong(value, 93);
	}

	public Timestamp getTimeStamp(String colName) throws DSException {
		return getTimeStamp(this.metaData.findColumn(colName));
	}

	public Timestamp getTimeStamp(int colIndex) {
		// Like getDate, a null timestamp still comes back as an object built from 0, so wasNull
		// has to be checked.
		return new MirevoTimeStamp(this.readLong(93, colIndex));
	}

	public void putTime(Time value) {
		writeLong(value.getTime(), 92);
	}

	public void putTime(long value) {
		writeLong(value, 92);
	}

	public Time getTime(String colName) throws DSException {
		return getTime(this.metaData.findColumn(colName));
	}

	public Time getTime(int colIndex) {
		return new MirevoTime(this.readLong(92, colIndex));
	}

	/**
	 * A null string is written as a zero-length value with a normal offset, so it reads back as ""
	 * and wasNull stays false. Every Java platform supports UTF-8, and if the catch were ever
	 * reached, bs would stay null and an empty value would be written.
	 */
	public void putString(String value) {
		byte[] bs = null;
		if (value != null) {
			try {
				bs = value.getBytes("utf-8");
			} catch (UnsupportedEncodingException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			}
		}
		writeBytes(bs, 12);
	}

	public String getString(String colName) throws DSException {
		return getString(this.metaData.findColumn(colName));
	}

	public String getString(int colIndex) {
		byte[] bs = readBytes(12, colIndex);
		try {
			return bs == null ? null : new String(bs, "utf-8");
		} catch (UnsupportedEncodingException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}
		// Reached only after the catch; it decodes with the platform default charset.
		return bs == null ? null : new String(bs);
	}

	/**
	 * A null blob is flagged through putNull with type -2, reserving that column's fieldLengths
	 * bytes. Otherwise the bytes go through putBytes with type byte -2, while getBlob expects
	 * metadata type 2004; reads never look at the stored type byte.
	 */
	public void putBlob(Blob value) throws DSException {
		if (value == null) {
			putNull(-2);
			return;
		}

		// Blob positions are 1-based, hence 1L; the length is cast to int.
		byte[] bytes = value.getBytes(1L, (int) value.length());
		this.putBytes(bytes);
	}

	public Blob getBlob(String colName) throws DSException {
		return getBlob(this.metaData.findColumn(colName));
	}

	public Blob getBlob(int colIndex) throws DSException {
		checkDataType(2004, colIndex);
		this.lastNull = this.isFieldNull(colIndex);
		if (this.lastNull) {
			return null;
		}
		byte[] tmp = readRawBytes(colIndex);
		return new MirevoBlobBaseBytes(tmp);
	}

	/**
	 * Copies the payload between this column's type byte and the next offset, returning null if
	 * the column is flagged null.
	 */
	private byte[] readRawBytes(int colIndex) {
		int pos = this.readRawPosition(colIndex);
		int len = getFieldSize(pos, colIndex);
		if (len < 0) {
			len = getFieldSize(pos, colIndex);
		}
		this.lastNull = this.isFieldNull(colIndex);
		if (this.lastNull) {
			return null;
		}
		byte[] ret = new byte[len];
		System.arraycopy(this.recordData, pos + 1, ret, 0, len);
		return ret;
	}

	public void putClob(Clob value) throws DSException {
		if (value == null) {
			putNull(12);
			return;
		}
		// Stored as a UTF-8 string with type byte 12 and read back by getClob through readString.
		putString(value.getSubString(1L, (int) value.length()));
	}

	public Clob getClob(String colName) throws DSException {
		return getClob(this.metaData.findColumn(colName));
	}

	/**
	 * Both this check and the one in readBytes inside readString require metadata type 2005.
	 */
	public Clob getClob(int colIndex) throws DSException {
		this.checkDataType(2005, colIndex);
		this.lastNull = this.isFieldNull(colIndex);
		if (this.lastNull) {
			return null;
		}
		String tmp = readString(colIndex);
		return new MirevoClobBaseString(tmp);
	}

	private String readString(int colIndex) {
		byte[] bs = readBytes(2005, colIndex);
		try {
			return bs == null ? null : new String(bs, "utf-8");
		} catch (UnsupportedEncodingException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}

		return bs == null ? null : new String(bs);
	}

	/**
	 * A null array is stored as a zero-length value, not flagged null, so isNull reports it as
	 * null but getBytes returns an empty array and wasNull is false.
	 */
	public void putBytes(byte[] value) {
		if (value == null) {
			value = new byte[0];
		}
		ensureCapacity(value.length);
		writeFieldPosition(fieldIndex++, this.recordSize);
		writeFieldType(-2);
		for (int i = 0; i < value.length; i++) {
			recordData[recordSize++] = value[i];
		}
	}

	/**
	 * Same as putBytes except for the caller's type byte; strings use 12 and arrays use 2003.
	 */
	private void writeBytes(byte[] value, int dataType) {
		if (value == null) {
			value = new byte[0];
		}
		ensureCapacity(value.length);
		writeFieldPosition(fieldIndex++, this.recordSize);
		writeFieldType(dataType);
		for (int i = 0; i < value.length; i++) {
			recordData[recordSize++] = value[i];
		}
	}

	public byte[] getBytes(String colName) throws DSException {
		return getBytes(this.metaData.findColumn(colName));
	}

	public byte[] getBytes(int colIndex) {
		return this.readBytes(-2, colIndex);
	}

	private byte[] readBytes(int type, int colIndex) {
		checkDataType(type, colIndex);
		this.lastNull = this.isFieldNull(colIndex);
		if (this.lastNull) {
			return null;
		}
		int pos = this.readRawPosition(colIndex);
		// The payload length comes from the gap to the next column's offset, as computed by
		// getFieldSize.
		int len = getFieldSize(pos, colIndex);
		byte[] ret = new byte[len];
		System.arraycopy(this.recordData, pos + 1, ret, 0, len);
		return ret;
	}

	public JRelationMetaData getMetaData() {
		return this.metaData;
	}

	/**
	 * This and init and pubRelationData always throw UnsupportedOperationException; rows are built
	 * only through the typed puts.
	 */
	@Override
	public int putRecord() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Rewinds the writer to the first header slot; the buffer and dataLength stay as they are, and
	 * old bytes remain until they are overwritten.
	 */
	public void reset() {
		this.fieldIndex = 0;
		recordSize = this.headerLength;
		lastNull = false;
	}

	public void init(int recordIndex) {
		throw new UnsupportedOperationException();
	}

	public void putNull(int dataType) {
		// Before the increment, fieldIndex + 1 is the 1-based column being written; after it,
		// fieldIndex equals that column, so the same number of bytes is reserved and then skipped.
		// The negated offset sets the sign bit that isFieldNull tests, and Math.abs in
		// readRawPosition recovers the position.
		ensureCapacity(this.fieldLengths[this.fieldIndex + 1]);
		writeFieldPosition(this.fieldIndex++, -this.recordSize);
		writeFieldType(dataType);
		recordSize += this.fieldLengths[this.fieldIndex];
	}

	public boolean wasNull() {
		return lastNull;
	}

	/**
	 * The growth factor shrinks as the needed size rises: a need of 400 gives 800, 800 gives 1200,
	 * and 2000 gives 2400.
	 */
	private int newCapacity(int base) {
		if (base <= 500) {
			return (int) (2f * base);
		} else if (base <= 1000) {
			return (int) (1.5f * base);
		} else {
			return (int) (1.2f * base);
		}
	}

	private void ensureCapacity(int valueLength) {
		// Using <= rather than < leaves one spare byte for the type byte each put writes, so
		// callers pass only the payload length; putByte passes 1 and writes 2 bytes.
		if (this.recordData.length <= this.recordSize + valueLength) {
			byte[] newRec = new byte[newCapacity(this.recordSize + valueLength)];
			System.arraycopy(this.recordData, 0, newRec, 0, this.recordData.length);
			this.recordData = newRec;
		}
	}

	// The header holds one 4-byte value offset per column; a negative offset marks a null value.
	private void writeFieldPosition(int fieldPos, int valuePosition) {
		// Slot index times 4 gives the byte offset of the slot; the value is stored low byte
		// first, the same as the payloads.
		fieldPos <<= 2;
		recordData[fieldPos] = (byte) valuePosition;
		recordData[fieldPos + 1] = (byte) (valuePosition >> 8);
		recordData[fieldPos + 2] = (byte) (valuePosition >> 16);
		recordData[fieldPos + 3] = (byte) (valuePosition >> 24);

	}

	private int readRawPosition(int fieldPos) {
		if (fieldPos >= 1 && fieldPos <= this.columnCount) {
			// Turns the 1-based column into its slot offset; Math.abs returns the value's position
			// whether or not the null flag is set, and an out-of-range index throws.
			fieldPos = (fieldPos - 1) << 2;
			int ret = recordData[fieldPos + 3] << 24 | ((recordData[fieldPos + 2] & BYTE_MASK) << 16)
					| ((recordData[fieldPos + 1] & BYTE_MASK) << 8) | (recordData[fieldPos] & BYTE_MASK);
			return Math.abs(ret);
		} else {
			throw new IllegalStateException(
					"columnIndex " + fieldPos + " Out of range , current range is :" + this.columnCount);
		}

	}

	private boolean isFieldNull(int fieldPos) {
		if (fieldPos >= 1 && fieldPos <= this.columnCount) {
			fieldPos = (fieldPos - 1) << 2;
			// Byte +3 is the most significant byte of the little-endian offset, and it is negative
			// exactly when putNull stored the offset negated.
			return recordData[fieldPos + 3] < 0;
		} else {
			throw new IllegalStateException(
					"columnIndex " + fieldPos + " Out of range , current range is :" + this.columnCount);
		}

	}

	private void writeFieldType(int dataType) {
		recordData[recordSize++] = (byte) (dataType);
	}

	private int getFieldSize(int pos, int colIndex) {
		// The size excludes the type byte: if this column starts at 12 and the next at 20, the
		// payload is 20 - 12 - 1 = 7 bytes. A null column counts its reserved bytes, and the last
		// column depends on dataLength having been set.
		if (colIndex == this.columnCount) {
			return this.dataLength - pos - 1;
		}
		return Math.abs(this.readRawPosition(colIndex + 1)) - pos - 1;
	}

	public int dataType(String colName) throws DSException {
		return this.metaData.getColumnType(this.metaData.findColumn(colName));
	}

	public int dataType(int colIndex) throws DSException {
		return this.metaData.getColumnType(colIndex);
	}

	/**
	 * Dispatches on the metadata column type to the matching typed getter and boxes primitives, so
	 * a null primitive comes back as boxed 0 or false and wasNull must be checked; booleans come
	 * back as JBoolean.
	 */
	public Object getObject(int colIndex) throws DSException {
		int dataType = this.metaData.getColumnType(colIndex);
		switch (dataType) {
		case -6:
			return new Byte(getByte(colIndex));
		case -7:
			return new JBoolean(getBoolean(colIndex));
		case 5:
			return new Short(getShort(colIndex));
		case 4:
			return new Integer(getInt(colIndex));
		case -5:
			return new Long(getLong(colIndex));
		case 6:
			return new Float(getFloat(colIndex));
		case 8:
			return new Double(getDouble(colIndex));
		case 91:
			return getDate(colIndex);
		case 92:
			return getTime(colIndex);
		case 93:
			return getTimeStamp(colIndex);
		case 3:
			return getBigDecimal(colIndex);
		case 2005:
			return getClob(colIndex);
		case 2004:
			return getBlob(colIndex);
		case 12:
			return getString(colIndex);
		case -2:
			return getBytes(colIndex);
		case 2147483647:
			// 2147483647 is Integer.MAX_VALUE; the read is handed to getRelationData.
			return getRelationData(colIndex);
		}
		// Any column type not listed above ends here with error code 5859 and a message naming the
		// metadata class, the column and the type.
		throw new DSException(
				5859,
				new String[] { ((Object) this.metaData).getClass().getName()
						+ " Unkonw dataType in getObject(). ColumnIndex: " + colIndex + "; data type: " + dataType });
	}

	public Object getObject(String colName) throws DSException {
		return getObject(metaData.findColumn(colName));
	}

	public boolean isNull(int colIndex) {
		// Calling readRawPosition first also throws IllegalStateException for an out-of-range
		// index.
		int pos = this.readRawPosition(colIndex);
		// An empty string, empty byte array or any value put with putNull all count as null here.
		return this.isFieldNull(colIndex) || this.getFieldSize(pos, colIndex) == 0;
	}

	private void checkDataType(int indicateType, int indicateColumn) {
		if (indicateColumn < 1 || indicateColumn > this.columnCount) {
			throw new IllegalStateException(
					"columnIndex " + indicateColumn + " Out of range , current range is :" + this.columnCount);
		}
		// Compares against the metadata type, not the stored type byte, so a getter must match the
		// declared type exactly; calling getLong on a type-4 column throws.
		if (indicateType != this.columnTypes[indicateColumn]) {
			throw new IllegalStateException(
					"violation data type. indicate " + Types.getDataTypeName(indicateType) + ", but "
							+ Types.getDataTypeName(this.columnTypes[indicateColumn]));
		}
	}

	/**
	 * After close, any call that touches recordData or columnTypes throws NullPointerException.
	 */
	public void close() throws DSException {
		this.recordData = null;
		this.columnTypes = null;
	}

	public void putArray(Array value) throws DSException {
		// The array is encoded by ArrayTool.array2Bytes under type byte 2003; getArray decodes it
		// with bytes2Array and keeps a null as null.
		byte[] bs = ArrayTool.array2Bytes(value);
		writeBytes(bs, 2003);
	}

	public Array getArray(int colIndex) throws DSException {
		byte[] bs = readBytes(2003, colIndex);
		return bs == null ? null : ArrayTool.bytes2Array(bs);
	}

	public void pubRelationData(IRelationData relationData) throws DSException {
		throw new UnsupportedOperationException();

	}

}
