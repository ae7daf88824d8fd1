/*
 * RSTRecord serves one row at a time of a stored result set, either by delegating to an
 * RSTDbBuffer (db-backed) or by decoding rows read from a RandomInputable (file-backed). Callers
 * move it with setRecordIndex or setPosition and then call refresh() to fill the cells that
 * getCell returns. On the file-backed side, loadWindow caches a window of up to readAheadCount
 * record addresses. refresh turns the position into an address, reads the row bytes into
 * recordData, and has RecordDataTool decode every non-constant column into its cell. Constant
 * columns are filled from constant values instead of row bytes, and the shared input and buffers
 * are only touched under a lock on in.
 */
package jet.ie;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;
import jet.util.DbValueable;
import jet.util.RandomInputable;

public class RSTRecord implements JRecord {

	private static DSLog logger = DSLog.getDSLog(RSTRecord.class
			.getName());
	private final RSTDbBufferCursor dependCursor;
	/**
	 * One value holder per column. In the db-backed constructor the non-constant entries are
	 * replaced by the inner dbRecord's own cells, so a refresh of dbRecord lands directly in the
	 * values getCell returns.
	 */
	private final DbValue[] cells;
	private final DbValue[] spareCells;
	private DbValue[] constantValues;
	private RSTDbBuffer dbBuffer;
	private Record dbRecord;
	private JRecordModel recordModel;
	/**
	 * For file-backed use this is a 1-based record number, where 0 means no current record;
	 * getPosition converts it for the db-backed case.
	 */
	private int recordIndex = 0;
	private RecordDataTool recordDataTool;
	public RandomInputable in; // Use this in only synchronized block.
	private int dataLength; // Use this in only synchronized block.
	private byte[] recordData; // Use this in only synchronized block.
	/**
	 * Size of the address window; addresses is allocated once to this length and refilled from
	 * index 0 on every loadWindow.
	 */
	private int readAheadCount = 1024;
	private int recordCount;
	private boolean dbBacked;
	private long[] addresses; // Use this in only synchronized block.
	private long startAddress;
	/**
	 * windowStart and windowEnd bound, inclusively and 1-based, the records whose entries
	 * currently sit in addresses and blockIndexes.
	 */
	private int windowStart;
	private int windowEnd;
	private HashMap constantFormulas;
	private boolean constantsDirty = false;

	/**
	 * Selects the file layout: below 0x40020 the address table holds 4-byte offsets and rows are
	 * read straight from in; from 0x40020 it holds 12-byte entries read through bufferedReader; at
	 * 0x40300 and above FLOAT columns are decoded as doubles.
	 */
	private int versionNum = 0x40020; // 0x40020 <--> 262176

	/**
	 * Parallel to addresses: entry k is the data block index of record windowStart + k.
	 */
	private ArrayList blockIndexes = new ArrayList(); // <idx, idx, idx, ..>
	private Buffered4ReadRst bufferedReader = null;

	// Constructor using RSTDbBuffer
	public RSTRecord(RSTDbBufferCursor cursor, RSTDbBuffer dbBuffer,
			DBBufferConstantValues constants) {
		this.dependCursor = cursor;
		// RecordModelInfo
		DbColDesc[] colDescs = dbBuffer.getColDescs();
		RecordModelInfo recordModelInfo = new RecordModelInfo(colDescs);
		// initiation cells
		cells = new DbValue[colDescs.length];
		for (int i = 0; i < colDescs.length; i++) {
			cells[i] = DbValue.makeDbValue(colDescs[i]);
		}
		// initiation spareCells
		spareCells = new DbValue[colDescs.length];
		for (int i = 0; i < colDescs.length; i++) {
			spareCells[i] = DbValue.makeDbValue(colDescs[i]);
		}

		this.dbBuffer = dbBuffer;
		this.constantValues = constants.values;
		this.recordCount = dbBuffer.getRecordCount();
		this.dbBacked = true;
		this.recordModel = new RstRecordModel(recordModelInfo);
		this.recordModel.setGroupable(dbBuffer.getRecordModel().getGroupable());
		// The inner record is built from the same model info, so its cells line up index by index
		// with this record's columns.
		this.dbRecord = new RSTRecord(recordModelInfo);

		// Check if a column is constant one.
		for (int i = 0; i < colDescs.length; i++) {
			if (colDescs[i].isConstant()) { // constant column
				// Constant columns keep their own DbValue, set once here; refresh never overwrites
				// them on this path.
				cells[i].set(constants.values[i]);
			} else { // non-constant column
				cells[i] = dbRecord.getCell(i);
			}
		}
	}

	// Constructor reading the records from a RandomInputable
	public RSTRecord(RSTDbBufferCursor cursor, RecordModelInfo modelInfo,
			RandomInputable in, int recordCount, long startAddress,
			HashMap constantFormulas, int versionNum, boolean isZip) {
		this.dependCursor = cursor;
		dbBacked = false;
		this.recordCount = recordCount;
		this.constantFormulas = constantFormulas;
		this.in = in;
		this.versionNum = versionNum;
		// Only the file-backed form allocates addresses; in the db-backed form it stays null.
		addresses = new long[readAheadCount];

		try {
			// The buffered reader is created for every version, but refresh only uses it when
			// versionNum is at least 0x40020.
			bufferedReader = new Buffered4ReadRst(in,
					startAddress, isZip);
		} catch (IOException e1) {
			logger.debug(" occur error ." + e1.getMessage());
			throw new RuntimeException(e1.getMessage());
		}

		recordModel = cursor.getRecordModel();

		// initiation cells
		DbColDesc[] colDescs = recordModel.getColDescs();
		cells = new DbValue[colDescs.length];
		for (int i = 0; i < colDescs.length; i++) {
			cells[i] = DbValue.makeDbValue(colDescs[i]);
			if (colDescs[i].isConstant()) {
				// constantFormulas is keyed by the column descriptor itself, and the same lookup
				// is repeated by applyConstants after a position-0 refresh has nulled the cells.
				cells[i].setValue((DbValue) constantFormulas.get(colDescs[i]));
			}
		}
		// initiation spareCells
		spareCells = new DbValue[colDescs.length];
		for (int i = 0; i < colDescs.length; i++) {
			spareCells[i] = DbValue.makeDbValue(colDescs[i]);
		}
		recordDataTool = new RecordDataTool(modelInfo);
		recordData = recordDataTool.getRecordData();
		try {
			this.startAddress = startAddress;
			// Preloading records 1 onward makes windowStart and windowEnd valid before the first
			// getAddress call.
			loadWindow(1);
		} catch (IOException e) {
			logger.debug(" occur error ." + e.getMessage());
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Builds the bare inner record for the db-backed constructor: cells, spare cells and a model
	 * only, with no cursor, buffer or input.
	 */
	private RSTRecord(RecordModelInfo modelInfo) {
		// initiation cells
		DbColDesc[] colDescs = modelInfo.getColDescs();
		cells = new DbValue[colDescs.length];
		for (int i = 0; i < colDescs.length; i++) {
			cells[i] = DbValue.makeDbValue(colDescs[i]);
		}
		// initiation spareCells
		spareCells = new DbValue[colDescs.length];
		for (int i = 0; i < colDescs.length; i++) {
			spareCells[i] = DbValue.makeDbValue(colDescs[i]);
		}

		recordModel = new RstRecordModel(modelInfo);
		dependCursor = null;
	}

	// Loads the window of record addresses (and, from version 0x40020 on,
	// the block indexes) starting at the given 1-based record number.
	private void loadWindow(int recordNumber) throws IOException {
		// Locking on the stream keeps each seek and its following reads together against other
		// code that locks the same object.
		synchronized (in) {
			if (versionNum < 0x40020) {
				windowStart = recordNumber; // start of 1-based window
				// addressTableEntryStart = startAddressOfBlockAddressTable
				// + 4 * index1BasedRecAddress
				long seekAddress = startAddress + 4 * (recordNumber - 1);
				in.seek(seekAddress);

				// Tail window example: with recordCount 1500 and recordNumber 1025,
				// lengthOfLastBuff is 475 and the loop reads 476 entries for records 1025 to 1500;
				// otherwise exactly readAheadCount entries are read, e.g. records 1 to 1024.
				if (recordNumber + readAheadCount > recordCount) {
					int lengthOfLastBuff = recordCount - recordNumber;
					windowEnd = recordCount;
					for (int i = 0; i <= lengthOfLastBuff; i++) {
						// Old-format entries are offsets relative to startAddress, so the base is
						// added to get a file position.
						addresses[i] = in.readInt() + startAddress;
					}
				} else {
					windowEnd = recordNumber + readAheadCount - 1;
					for (int i = 0; i < readAheadCount; i++) {
						addresses[i] = in.readInt() + startAddress;
					}
				}
			}

			// The list is appended to, not indexed, so it must be emptied first or getBlockIndex
			// would read entries of the previous window.
			if (versionNum >= 0x40020) {
				// clear first
				blockIndexes.clear();

				windowStart = recordNumber; // start of 1-based window
				// addressTableEntryStart = startAddressOfBlockAddressTable
				// + 12 * index1BasedRecAddress
				long seekAddress = startAddress + 12 * (recordNumber - 1);
				in.seek(seekAddress);

				if (recordNumber + readAheadCount > recordCount) {
					int lengthOfLastBuff = recordCount - recordNumber;
					windowEnd = recordCount;
					for (int i = 0; i <= lengthOfLastBuff; i++) {
						addresses[i] = in.readLong();
						blockIndexes.add(new Integer(in.readInt()));
					}
				} else {
					windowEnd = recordNumber + readAheadCount - 1;
					for (int i = 0; i < readAheadCount; i++) {
						addresses[i] = in.readLong();
						blockIndexes.add(new Integer(in.readInt()));
					}
				}
			}
		}
	}

	// Returns the address of the given record's data.
	private long getAddress(int recordNumber) throws IOException {
		// load window just in time
		if (isOutsideWindow(recordNumber)) {
			loadWindow(recordNumber);
		}
		// Example: with windowStart 1025, record 1030 maps to addresses[5].
		int position = recordNumber - windowStart;
		return addresses[position];
	}

	private int getBlockIndex(int recordNumber) {
		// here we suppose getAddress() has been called before, so these
		// blockIndexes, like addresses[], have already been loaded properly.
		int position = recordNumber - windowStart;
		// Valid only while the window matches the one getAddress last ensured for this record,
		// which is why refresh calls getAddress first.
		Integer i = ((Integer) (this.blockIndexes.get(position)));
		return i.intValue();
	}

	private boolean isOutsideWindow(int recordNumber) {
		if (recordNumber < windowStart || recordNumber > windowEnd) {
			return true;
		} else {
			return false;
		}
	}

	public void setPosition(int position) {
		setRecordIndex(position);
	}

	public void setRecordIndex(int position) {
		int cursor;
		// Negative positions count back from the end: with recordCount 100, -1 gives record 100
		// and -100 gives record 1; 0 stays 0.
		if (position >= 0) {
			cursor = position;
		} else {
			cursor = recordCount - Math.abs(position) + 1;
		}
		recordIndex = cursor;
	}

	public int getPosition() {
		// The db-backed side converts to 0-based for dbRecord, with both 0 and 1 mapping to 0; the
		// file-backed side returns the 1-based number, where 0 means no record.
		if (dbBacked) {
			if (recordIndex == 0) {
				return 0;
			}
			return recordIndex - 1;
		} else {
			return recordIndex;
		}
	}

	public DbValue getCell(int i) {
		return cells[i];
	}

	public DbValue getCell(DbColDesc desc) {
		// An unresolved descriptor gets its index looked up by name and stored back into the
		// caller's descriptor, so later calls skip the lookup.
		if (desc.getColIndex() == -1) {
			String columnName = desc.getColName();
			desc.setColIndex(recordModel.indexOfCell(columnName));
		}

		return getCell(desc.getColIndex());
	}

	@Override
	public DbValue[] getValueArray() {
		return this.cells;
	}

	public DbValue getCell(String columnName) {
		int columnIndex = findColumnIndex(columnName);
		return getCell(columnIndex);
	}

	private int findColumnIndex(String columnName) {
		for (int i = 0; i < cells.length; i++) {
			String colName = cells[i].getColDesc().getColName();
			if (colName == null && columnName == null) {
				return 0;
			}
			// Matching ignores case and the first match wins; no match returns -1, which
			// getCell(String) passes to cells[-1], throwing ArrayIndexOutOfBoundsException.
			if (colName != null && colName.equalsIgnoreCase(columnName)) {
				return i;
			}
		}
		return -1;
	}

	public int columnCount() {
		return cells.length;
	}

	public JRecordModel getRecordModel() {
		return recordModel;
	}

	public JDbBufferCursor getDependCursor() {
		return dependCursor;
	}

	public void refresh() {
		refresh(false);
	}

	/**
	 * refIndex is the 1-based column reference RecordDataTool expects (refresh passes i + 1). Null
	 * is checked before arrays and arrays before sqlType, and an sqlType not listed leaves the
	 * cell unchanged.
	 */
	private void setCellValue(int sqlType, DbValue dbValue, int refIndex)
			throws DSException {
		// check null
		if (recordDataTool.isNull(refIndex)) {
			dbValue.setNull();
			return;
		}
		// array
		if (dbValue.desc.isArray()) {
			Array tempArray = recordDataTool.getArray(refIndex);
			((DbArray) dbValue).set(tempArray);
			return;
		}
		// not array
		switch (sqlType) {
		case Types.BIT:
			((DbBit) dbValue).set(recordDataTool.getBoolean(refIndex));
			break;
		case Types.TINYINT:
			((DbTinyInt) dbValue).set(recordDataTool.getByte(refIndex));
			break;
		case Types.SMALLINT:
			((DbSmallInt) dbValue).set(recordDataTool.getShort(refIndex));
			break;
		case Types.INTEGER:
			((DbInteger) dbValue).set(recordDataTool.getInt(refIndex));
			break;
		case Types.BIGINT:
			((DbBigInt) dbValue).set(recordDataTool.getLong(refIndex));
			break;
		case Types.REAL:
			((DbReal) dbValue).set(recordDataTool.getFloat(refIndex));
			break;
		case Types.FLOAT:
			// Before 0x40300 FLOAT values were stored as floats and are widened here; later files
			// store doubles.
			if (versionNum >= 0x40300) {
				((DbDouble) dbValue).set(recordDataTool.getDouble(refIndex));
			} else {
				((DbDouble) dbValue).set(recordDataTool.getFloat(refIndex));
			}
			break;
		case Types.DOUBLE:
			((DbDouble) dbValue).set(recordDataTool.getDouble(refIndex));
			break;
		case Types.NUMERIC:
		case Types.DECIMAL:
			BigDecimal bigDecimalVal = recordDataTool
					.getBigDecimal(refIndex);
			// A missing decimal is flagged through bNull directly instead of passing null to set.
			if (bigDecimalVal == null) {
				((DbDecimal) dbValue).bNull = true;
			} else {
				((DbDecimal) dbValue).set(bigDecimalVal);
			}
			break;
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
			((DbChar) dbValue).set(recordDataTool.getString(refIndex));
			break;
		case Types.BINARY:
		case Types.LONGVARBINARY:
		case Types.VARBINARY:
			((DbBinary) dbValue).set(recordDataTool.getBytes(refIndex));
			break;
		case Types.DATE:
			((DbDate) dbValue).set(recordDataTool.getDate(refIndex).getTime());
			break;
		case Types.TIME:
			((DbTime) dbValue).set(recordDataTool.getTime(refIndex).getTime());
			break;
		case Types.TIMESTAMP:
			((DbTimestamp) dbValue).set(recordDataTool.getTimeStamp(refIndex)
					.getTime());
			break;
		case Types.BLOB:
			Blob tempBlob = recordDataTool.getBlob(refIndex);
			if (tempBlob == null) {
				((DbBinary) dbValue).bNull = true;
			} else {
				((DbBinary) dbValue).set(tempBlob.getBytes(1,(int)(tempBlob.length())));
			}
			break;
		case Types.CLOB:
			Clob tempClob = recordDataTool.getClob(refIndex);
			if (tempClob == null) {
				((DbChar) dbValue).bNull = true;
			} else {
				((DbChar) dbValue).set(tempClob.getSubString(1,(int)(tempClob.length())));
			}
			break;
		}
	}

	public void refresh(boolean bWithoutGroup) {
		if (dbBacked) {
			// dbBacked
			dbRecord.setRecordIndex(getPosition());
			dbBuffer.refreshRecord(dbRecord, bWithoutGroup);
		} else {
			// RAFBacked
			if (getPosition() == 0) {
				for (int i = 0; i < cells.length; i++) {
					cells[i].setNull();
					constantsDirty = true;
				}
				return;
			}

			if (constantsDirty) {
				applyConstants();
				constantsDirty = false;
			}

			synchronized (in) {

				if (versionNum < 0x40020) { // old version
					try {
						in.seek(getAddress(getPosition()));
						// In the old layout a row is an int length followed by that many data
						// bytes.
						dataLength = in.readInt();
					} catch (IOException e) {
						logger.debug("when refresh record occur error:"
								+ e.getMessage() + ". index:" + getPosition());
						throw new RuntimeException(e.getMessage());
					}

					recordDataTool.setDataLength(dataLength);
					// The buffer only ever grows; after a resize the local recordData reference is
					// re-fetched from the tool so the read goes into the tool's current array.
					if (recordData.length < dataLength) {
						recordDataTool.resetRecordSize(dataLength);
						recordData = recordDataTool.getRecordData();
					}
					try {
						in.readFully(recordData, 0, dataLength);
					} catch (IOException e) {
						logger.debug("when refresh record occur error:"
								+ e.getMessage() + ". index:" + getPosition());
						throw new RuntimeException(e.getMessage());
					}
				} else if (versionNum >= 0x40020) { // latest version

					long blockOffset = -1; // offset of this record's data
					// block
					int blockIndex = -1; // index of this record's data block

					try {
						// getAddress must run before getBlockIndex because it may reload the
						// window that getBlockIndex indexes into.
						blockOffset = getAddress(getPosition());
						blockIndex = getBlockIndex(getPosition());
						dataLength = bufferedReader.getRecordDataSize(
								blockOffset, blockIndex);
					} catch (IOException e) {
						logger.debug("when refresh record occur error:"
								+ e.getMessage() + ". index:" + getPosition());
						throw new RuntimeException(e.getMessage());
					}

					recordDataTool.setDataLength(dataLength);
					if (recordData.length < dataLength) {
						recordDataTool.resetRecordSize(dataLength);
						recordData = recordDataTool.getRecordData();
					}

					try {
						bufferedReader.stuffRecordData(this.recordData,
								blockIndex, dataLength, blockOffset);
					} catch (IOException e) {
						logger.debug("when refresh record occur error:"
								+ e.getMessage() + ". index:" + getPosition());
						throw new RuntimeException(e.getMessage());
					}
				}

				// ========== the following part for both two versions
				for (int i = 0; i < cells.length; i++) {
					try {
						int sqlType = cells[i].getColDesc().sqlType;

						// Constant columns are skipped so their applied values survive every row
						// read.
						if (!cells[i].getColDesc().isConstant()) {
							setCellValue(sqlType, cells[i], i + 1);
						}
					} catch (DSException e) {
						logger.debug("when refresh record occur error:"
								+ e.getMessage() + ". index:" + getPosition());
						throw new RuntimeException(e.getMessage());
					}
				}
			}

			// When grouping is wanted, the first cell, cast to DbInteger, is used as the key for
			// groupable.getValues; a null first cell falls back to getValuesByRecordNumber.
			// Warning 6104 is logged when no Groupable is set.
			if (!bWithoutGroup && cells.length > 0) {
				Groupable groupable = getDependCursor().getRecordModel()
						.getGroupable();
				if (groupable != null) {
					if (cells[0].isNull()) {
						groupable.getValuesByRecordNumber(this);
					} else {
						groupable.getValues(((DbInteger) cells[0]).value, this);
					}
				} else {
					logger.warn(6104);
				}
			}
		}
	}

	/**
	 * Restores constant columns from constantFormulas after a position-0 refresh has set them to
	 * null.
	 */
	private void applyConstants() {
		DbColDesc[] colDescs = recordModel.getColDescs();
		for (int i = 0; i < colDescs.length; i++) {
			if (colDescs[i].isConstant()) {
				cells[i].setValue((DbValue) constantFormulas.get(colDescs[i]));
			}
		}
	}

	public void refresh(int colIndex) {
		throw new UnsupportedOperationException();
	}

	public void refresh(String name) {
		throw new UnsupportedOperationException();
	}

	public void refresh(DbColDesc desc) {
		throw new UnsupportedOperationException();
	}

	public void update() {
		throw new UnsupportedOperationException();
	}

	public void update(int colIndex) {
		throw new UnsupportedOperationException();
	}

	public void update(String name) {
		throw new UnsupportedOperationException();
	}

	public void update(DbColDesc desc) {
		throw new UnsupportedOperationException();
	}

	public int getRecordIndex() {
		return recordIndex;
	}

	public int size() {
		return columnCount();
	}

	public DbValueable getValue(int position) {
		return getCell(position);
	}

	public DbValueable getValue(String name) {
		return getCell(name);
	}

	public int indexOfCell(String columnName) {
		return recordModel.indexOfCell(columnName);
	}

	// Returns the constant values if dbBacked, otherwise null.
	public DbValue[] getConstantValue() {
		if (dbBacked) {
			return constantValues;
		} else {
			return null;
		}
	}

	public void setRowID(int rowId) throws DSException {
		throw new UnsupportedOperationException();
	}

	public int getRowID() throws DSException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Releases the address table and row buffer. The db buffer is closed only in the db-backed
	 * case, and an SQLException there is logged rather than thrown.
	 */
	public void close() {
		addresses = null;
		recordData = null;
		if (dbBacked && dbBuffer != null) {
			try {
				dbBuffer.close();
			} catch (SQLException e) {
				logger.debug("when close db occur error:" + e.getMessage());
			}
			constantValues = null;
		}
		if (recordDataTool != null) {
			recordDataTool.close();
		}
		if (this.constantFormulas != null) {
			// free data
			constantFormulas.clear();
			constantFormulas = null;
		}
	}
}
