/*
 * Builds a relational result set from a binary stream. The constructor reads a header of column
 * descriptions followed by a record count, and records are then pulled one at a time through
 * readRecord. A SelfIncreaseRelationPool receives this object as its record reader. A single
 * VersionRecord and byte buffer are reused for every record.
 */
package jet.ie;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;

import java.io.DataInput;
import java.io.IOException;

import jet.dataengine.api.DSException;

/**
 * RelationData defined by a binary stream.
 */
public class FileBasedResultSet extends ResultSetAdapterRelationData implements IRecordReader {
	/**
	 * Read from the header; readRecord returns null once recordsRead reaches it.
	 */
	protected long recordCount;
	protected IRelationData relationData;
	protected VersionRecord rsdRecord;
	protected Buffered4ReadRsd readBuff;
	protected byte[] data;

	/**
	 * @param in DataInput 
	 * @param isZip boolean
	 * @param version int
	 * @throws DSException
	 * @throws IOException
	 */
	public FileBasedResultSet(DataInput in, boolean isZip, int version) throws DSException, IOException {
		// Reads meta-data
		final int columnNumber = in.readShort();
		// Indexed from 1, so slot 0 stays unused and the array is one longer than the column
		// count; VersionRecord receives this layout.
		int[] sqlTypes = new int[columnNumber + 1];
		JAttribute[] attributeSet = new JAttribute[columnNumber];

		for (int i = 0; i < columnNumber; i++) {
			sqlTypes[i + 1] = in.readInt();
			final int colType = Types.sqlTypeToType(sqlTypes[i + 1]);

			String colName = in.readUTF();
			if (colName.equals("")) {
				colName = "NULL";
			}
			final int precision = in.readInt();
			final short scale = in.readShort();
			final short nullAble = in.readShort();
			// column char length, not used
			in.readShort();
			final boolean currency = in.readBoolean();
			// Precision is passed to Attribute twice.
			attributeSet[i] =
					new Attribute(
						colName,
						colType,
						precision,
						scale,
						precision,
						nullAble,
						currency);
		}
		recordCount = in.readLong();

		relationMetaData = new RelationMetaData(attributeSet);
		relationData =
				new SelfIncreaseRelationPool(null, relationMetaData, this);
		rsdRecord = new VersionRecord(relationMetaData, version, sqlTypes);

		data = rsdRecord.getRecordData();
		readBuff = new Buffered4ReadRsd(in, isZip);

		// Called only after relationData is built, because the pool is handed to the superclass
		// here.
		super.init(relationData);
	}

	public long getRecordCount() {
		return recordCount;
	}

	protected long recordsRead = 0;

	public long getRecordsRead() {
		return recordsRead;
	}

	/**
	 * Each record is an int length followed by that many bytes. The same rsdRecord instance is
	 * returned every time, so a caller must finish with one record before the next call overwrites
	 * it.
	 */
	public ITuple readRecord() throws IOException {
		if (recordsRead >= recordCount) {
			return null;
		}
		int recordSize = readBuff.readInt();
		rsdRecord.setDataLength(recordSize);
		// The buffer only grows: a 200-byte record after 100-byte ones triggers a resize and a
		// refetch of the array, while a later 50-byte record reuses the larger buffer with data
		// length 50.
		if (data.length < recordSize) {
			rsdRecord.resetRecordSize(recordSize);
			data = rsdRecord.getRecordData();
		}
		readBuff.stuffData(data, recordSize);

		recordsRead++;
		return rsdRecord;
	}

}
