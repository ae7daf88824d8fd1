package jet.rptengine.fakeObj;

import java.util.Hashtable;

import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.rptengine.RecordWithoutBuffer;

/**
 * The record of a container that has no data of its own; it holds only the values set in it.
 */
public class FakeRecord extends RecordWithoutBuffer {
	private FakeDbBufferCursor cursor;

	/**
	 * With no cursor, the model and depend cursor are null, so a SynRecord reads this record
	 * through directly.
	 */
	public FakeRecord() {
		super(new Hashtable());
	}

	/**
	 * Package-private: only FakeDbBufferCursor binds a record to itself.
	 */
	FakeRecord(FakeDbBufferCursor cursor) {
		this();
		this.cursor = cursor;
	}

	public JRecordModel getRecordModel() {
		return cursor == null ? null : cursor.getRecordModel();
	}

	public JDbBufferCursor getDependCursor() {
		return cursor;
	}
}
