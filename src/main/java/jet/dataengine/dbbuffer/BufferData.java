/*
 * Wraps a single DbBuffer and hands out cursors over it. Every cursor shares that buffer with this
 * object.
 */
package jet.dataengine.dbbuffer;

import jet.connect.DbBuffer;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecordModel;

/**
 * Records held in a DbBuffer, read and written through BufferCursors.
 */
public class BufferData implements JDbBufferData {
	private final DbBuffer buffer;

	public BufferData(DbBuffer buffer) {
		this.buffer = buffer;
	}

	public DbBuffer getBuffer() {
		return buffer;
	}

	public JRecordModel getRecordModel() {
		return buffer.getRecordModel();
	}

	/**
	 * Both kinds of cursor are a new BufferCursor at position 0 on the same buffer.
	 */
	public JDbBufferCursor createCursor() {
		return new BufferCursor(buffer);
	}

	public JDbBufferWriteAbleCursor createWriteAbleCursor() {
		return new BufferCursor(buffer);
	}

	/**
	 * Clears the shared buffer, which every cursor made here reads.
	 */
	public void close() {
		buffer.clear();
	}
}
