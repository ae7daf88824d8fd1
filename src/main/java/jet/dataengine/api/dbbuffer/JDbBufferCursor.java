package jet.dataengine.api.dbbuffer;

import java.sql.SQLException;

import jet.dataengine.api.DSException;

/**
 * Walks the records of a buffer. Positions are 1-based; 0 is before the first record.
 */
public interface JDbBufferCursor {
	/**
	 * The answers of isNoRecord.
	 */
	int NORECORD_UNKNOWN = 0;
	int NORECORD_HASRECORD = 1;
	int NORECORD_EMPTY = 2;

	JRecordModel getRecordModel();

	JRecord createRecord() throws DSException;

	/**
	 * Returns to position 0, before the first record.
	 */
	void beforeFirst();

	boolean next();

	int getPosition();

	/** The position of the last record available now, 0 when there is none. */
	int getCurrentEnd();

	int size() throws DSException;

	/** NORECORD_EMPTY when the buffer holds no record. */
	int isNoRecord() throws SQLException;

	void close() throws DSException;
}
