/*
 * Counts its way through a record set and leaves the reading to the records createRecord makes.
 * One constructor takes a newer record set (model info, input, address table start, constant
 * values, version, zip flag), the other an old fixed-size buffer with its constant values; a
 * non-null dbBuffer makes createRecord build records of the old kind.
 */
package jet.ie;

import java.util.HashMap;

import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.util.RandomInputable;

/**
 * Walks the record set of a result file. Its records read their data from the file when moved.
 */
public class RSTDbBufferCursor implements JDbBufferCursor {
	private RstRecordModel model;
	private RecordModelInfo modelInfo;
	private int recordCount;
	private boolean noRecord;
	private int position;

	private RandomInputable in;
	private long tableStart;
	private HashMap constants;
	private int version;
	private boolean zipped;

	private RSTDbBuffer dbBuffer;
	private DBBufferConstantValues dbConstants;

	/** A record set as writeRecordset wrote it, its address table at tableStart. */
	RSTDbBufferCursor(RecordModelInfo modelInfo, int recordCount, boolean noRecord, RandomInputable in,
			long tableStart, HashMap constants, int version, boolean zipped) {
		this.modelInfo = modelInfo;
		this.model = new RstRecordModel(modelInfo);
		this.recordCount = recordCount;
		this.noRecord = noRecord;
		this.in = in;
		this.tableStart = tableStart;
		this.constants = constants;
		this.version = version;
		this.zipped = zipped;
	}

	/** A record set of an old file. */
	RSTDbBufferCursor(RSTDbBuffer dbBuffer, DBBufferConstantValues constants) {
		this.dbBuffer = dbBuffer;
		this.dbConstants = constants;
		this.model = (RstRecordModel) dbBuffer.getRecordModel();
		this.recordCount = dbBuffer.getRecordCount();
	}

	public JRecordModel getRecordModel() {
		return model;
	}

	public JRecord createRecord() {
		if (dbBuffer != null) {
			return new RSTRecord(this, dbBuffer, dbConstants);
		}
		return new RSTRecord(this, modelInfo, in, recordCount, tableStart, constants, version, zipped);
	}

	public void beforeFirst() {
		position = 0;
	}

	public boolean next() {
		// After beforeFirst, position counts from 1 to recordCount: with 3 records next returns
		// true three times, leaving position 3, and then false.
		if (position < recordCount) {
			position++;
			return true;
		}
		return false;
	}

	public int getPosition() {
		return position;
	}

	public int getCurrentEnd() {
		return recordCount;
	}

	public int size() {
		return recordCount;
	}

	public int isNoRecord() {
		// A noRecord flag from the writer, or a zero count, both report empty.
		return noRecord || recordCount == 0 ? NORECORD_EMPTY : NORECORD_HASRECORD;
	}

	public void close() {
		// Only rewinds the position; the input is not closed here.
		position = 0;
	}
}
