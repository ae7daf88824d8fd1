/*
 * Reads a DbBuffer through a 1-based position and can also append to it. beforeFirst sets the
 * position to 0, and each successful next moves it on by one, up to the buffer's live record
 * count. The records this cursor creates are bound to both the buffer and this cursor, so reading
 * them depends on its position.
 */
package jet.dataengine.dbbuffer;

import jet.connect.DbBuffer;
import jet.connect.DbRecord;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

/**
 * A cursor over a DbBuffer that can also add records to it.
 */
public class BufferCursor implements JDbBufferWriteAbleCursor {
	private final DbBuffer buffer;
	private int position;
	private boolean closed;

	public BufferCursor(DbBuffer buffer) {
		this.buffer = buffer;
	}

	public DbBuffer getBuffer() {
		return buffer;
	}

	public JRecordModel getRecordModel() {
		return buffer.getRecordModel();
	}

	public JRecord createRecord() {
		return new DbRecord(buffer.getRecordModel(), buffer, this);
	}

	public void beforeFirst() {
		position = 0;
	}

	public boolean next() {
		// The limit is the live count, so records appended after the end was reached are visited
		// by later next calls. Once closed, next stays false even after beforeFirst.
		if (closed || position >= buffer.countRecords())
			return false;
		position++;
		return true;
	}

	public int getPosition() {
		return position;
	}

	public int getCurrentEnd() {
		return (int) buffer.countRecords();
	}

	public int size() {
		return (int) buffer.countRecords();
	}

	public int isNoRecord() {
		if (buffer.countRecords() > 0)
			return NORECORD_HASRECORD;
		// With no records yet, the buffer counts as empty only once it is finished. Before that
		// more records may still arrive, so the answer is unknown.
		return buffer.isFinished() ? NORECORD_EMPTY : NORECORD_UNKNOWN;
	}

	public int addRecord(JRecord record) {
		return buffer.addRecord(record);
	}

	/** This cursor's records are copies, so the record's values are copied as addRecord does. */
	public int addRecord(JRecord record, int srcPosition) {
		return buffer.addRecord(record);
	}

	public void finish() {
		buffer.finish();
	}

	public int getType() {
		return TYPE_COPY;
	}

	public void close() {
		// This only stops next; the buffer keeps its records.
		closed = true;
	}
}
