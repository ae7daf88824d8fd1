package jet.dataengine.api.dbbuffer;

import jet.dataengine.api.DSException;

/**
 * A store of records, read and written through cursors.
 */
public interface JDbBufferData {
	JRecordModel getRecordModel();

	JDbBufferCursor createCursor();

	JDbBufferWriteAbleCursor createWriteAbleCursor();

	void close() throws DSException;
}
